/*
 * Turns a bitmap into an in-memory JPEG stream for upload.
 */
package com.app.skzq.util;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片转换工具类
 */
public class BitmapCompressionUtils {

	/**
	 * 图片转为JPEG输入流(不压缩质量),用于上传
	 */
	public static InputStream byte2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail; JPEG drops any transparency, and the whole encoded
		// image is held in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

}
