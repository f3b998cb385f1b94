/*
 * Turns Date values into fixed-pattern strings, truncates a Date to local midnight, and shifts
 * yyyy-MM-dd strings by whole days. Every method builds its own SimpleDateFormat or Calendar on
 * each call, so no formatter state is shared between threads. All of them use the device's default
 * time zone, and all but the weekday method use the default locale. getDayBefore and getDayAfter
 * both go through addDays, and dateEquals compares two formatted day strings rather than raw
 * times.
 */
package com.app.skzq.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具类
 */
public class DateFormatUtils {

	/**
	 * 当前时间(毫秒),取本机时间。调用方在子线程中调用
	 */
	public static long getNetworkTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 日期,格式yyyy-MM-dd
	 */
	public static String getDateString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 月日,格式MM-dd
	 */
	public static String getOnlyDate(Date date) {
		return new SimpleDateFormat("MM-dd").format(date);
	}

	/**
	 * 月日和星期,如05-01 星期日
	 */
	public static String getDateAndWeek(Date date) {
		// Locale.CHINA makes the EEEE weekday name Chinese whatever the device language is; the
		// other patterns are numeric only.
		return new SimpleDateFormat("MM-dd EEEE", Locale.CHINA).format(date);
	}

	/**
	 * 时分,格式HH:mm
	 */
	public static String getTimeString(Date date) {
		return new SimpleDateFormat("HH:mm").format(date);
	}

	/**
	 * 日期和时间,格式yyyy-MM-dd HH:mm
	 */
	public static String getDateAndTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 日期和时间,格式yyyy-MM-dd HH:mm
	 */
	public static String getDateTimeNoSecondsString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 日期和时间,格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateTimeSecondsString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * 去掉时分秒,只保留当天零点
	 */
	public static Date getFormatDate(Date date) {
		// Calendar.getInstance uses the default time zone, so the result is midnight of that local
		// day, not midnight UTC.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * 前一天,参数和返回值格式均为yyyy-MM-dd
	 */
	public static String getDayBefore(String date) {
		return addDays(date, -1);
	}

	/**
	 * 后一天,参数和返回值格式均为yyyy-MM-dd
	 */
	public static String getDayAfter(String date) {
		return addDays(date, 1);
	}

	/**
	 * 两个时间是否为同一天
	 */
	public static boolean dateEquals(Date date1, Date date2) {
		// Times of 23:59 and 00:01 on either side of local midnight give different strings and
		// return false, while 00:00 and 23:59 of the same local day return true.
		return getDateString(date1).equals(getDateString(date2));
	}

	private static String addDays(String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			// An unparseable string becomes an IllegalArgumentException whose message is the
			// input, so callers can see which value failed.
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		// Calendar.add carries over month and year ends, so adding 1 to the last day of a month
		// yields the first day of the next.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}

}
