/*
 * Local alias for the uk.co.senab attacher; the nested interface adds no methods, so its
 * implementations also serve as the library's tap listener.
 */
package com.app.skzq.photoview;

import android.widget.ImageView;

/**
 * 给ImageView加上缩放手势，基于uk.co.senab.photoview.PhotoViewAttacher。
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}

	/**
	 * 点击图片的监听，回调参数为点击位置在图片上的相对坐标(0~1)
	 */
	public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
	}

}
