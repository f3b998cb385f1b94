/*
 * Formats the current device time as yyyy-MM-dd HH:mm:ss in the default time zone, with a new
 * formatter on each call.
 */
package com.app.skzq.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtils {

	/**
	 * 当前时间,格式yyyy-MM-dd HH:mm:ss(支付宝timestamp格式)
	 */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

}
