/*
 * Shows one image full screen with PhotoView's zoom and pan, loading the imgurl extra through
 * ImageLoader; a tap on the photo closes the screen.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.app.skzq.R;
import com.app.skzq.photoview.PhotoView;
import com.app.skzq.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图
 */
public class ZoomImgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoomimg);
		// Zoom and pan come from PhotoView itself; only the tap handler is added here.
		PhotoView photoView = (PhotoView) findViewById(R.id.iv_photo_zoomimg);
		// 点击图片关闭
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
		// imgurl is already the full image address (the src of the page's img or the reply's picture).
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgurl"), photoView);
	}
}
