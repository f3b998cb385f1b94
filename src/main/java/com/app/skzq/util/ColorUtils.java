/*
 * Shared color constants built with Color.rgb, which packs each triple as an opaque ARGB int
 * (alpha 255), ready for text and view colors.
 */
package com.app.skzq.util;

import android.graphics.Color;

/**
 * 文字高亮颜色定义
 * 
 *
 */
public class ColorUtils {
	
	/** 白色 255 255 255 **/
	public static final int WHITE = Color.rgb(255, 255, 255);
	/** 黑色 0 0 0 **/
	public static final int BLACK = Color.rgb(0, 0, 0);
	public static final int RED = Color.rgb(255, 0, 0);

	/**
	 * Reddish tone (234, 101, 104), softer than the pure RED above.
	 */
	public static final int MATCH_SCORERED = Color.rgb(234, 101, 104);

	/**主色调 5080d8 **/
	public static final int MAIN_COLOR = Color.rgb(80, 128, 216);
	/**主界面底下按钮颜色 a0a0a0 **/
	public static final int MAIN_TAB_GRAY = Color.rgb(160, 160, 160);
	/**评论有人回复高亮色 006bbe **/
	public static final int ITEM_DISCUSS = Color.rgb(0, 107, 190);
	/**少量文字次要颜色或者背景色深灰 646464 **/
	public static final int TEXT_DARK_GREY = Color.rgb(100, 100, 100);
	/**背景亮黄色 FEC400 **/
	public static final int BACKGROUND_YELLOW = Color.rgb(254, 196, 0);
	/**背景蓝色 65C1DB**/
	public static final int BACKGROUND_BLUE = Color.rgb(101, 193, 219);
	/**主界面的浅灰色调 **/
	public static final int MAIN_BG_GRAY = Color.rgb(237,239,242);
	/**
	 * Dark grey (50, 50, 50).
	 */
	public static final int BG_FOUNDTITLE = Color.rgb(50,50,50);
	/**
	 * Mid grey (180, 180, 180), between MAIN_TAB_GRAY and MAIN_BG_GRAY.
	 */
	public static final int BG_GRAY = Color.rgb(180,180,180);
}
