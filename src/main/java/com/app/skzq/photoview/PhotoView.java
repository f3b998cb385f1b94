/*
 * Thin subclass of the uk.co.senab PhotoView that adds nothing; its three constructors pass
 * through, so it can be created in code or inflated from XML with or without a default style.
 */
package com.app.skzq.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可双击、手势缩放的图片，基于uk.co.senab.photoview.PhotoView。
 * setOnPhotoTapListener可直接传入PhotoViewAttacher.OnPhotoTapListener。
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

}
