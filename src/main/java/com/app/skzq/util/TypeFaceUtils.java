/*
 * Loads the PingFang regular font from assets and exposes it as a public field. Each new instance
 * reads the file again, so holding one instance avoids repeated loads.
 */
package com.app.skzq.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 字体工具类,字体文件放在assets/fonts下
 */
public class TypeFaceUtils {

	public Typeface pingFangRegular;

	public TypeFaceUtils(Context context) {
		pingFangRegular = Typeface.createFromAsset(context.getAssets(), "fonts/PingFang-Regular.ttf");
	}

}
