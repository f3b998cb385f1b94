/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel by adding 0.5
 * before truncating: 11dp at density 1.5 gives 17.
 */
package com.app.skzq.util;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class PxUtils {

	/**
	 * dp转换为px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
