/*
 * Reuses the album picker as a single-choice screen. The inherited title bar gets a confirm
 * button; tapping it returns the first path in the shared ImgAdapter selection, or shows a toast
 * when nothing is selected.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.skzq.util.ToastUtil;
import com.zalterio.user.album.AlbumActivity;
import com.zalterio.user.album.ImgAdapter;

/**
 * 单选相册(注册时选择头像),确定后以结果码101返回所选图片的路径
 */
public class AlbumPicRadioActivity extends AlbumActivity implements View.OnClickListener {

	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("选择头像");
		commonTitle_right_tv.setText("确定");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// mSelectedImage is a static list owned by ImgAdapter; only index 0 is returned, even if
		// more entries are present.
		if (ImgAdapter.mSelectedImage.isEmpty()) {
			mToast = ToastUtil.ToastActivity(mToast, "请选择一张图片", AlbumPicRadioActivity.this);
		} else {
			Intent data = new Intent();
			data.putExtra("checkedImgPaths", ImgAdapter.mSelectedImage.get(0));
			setResult(101, data);
			finish();
		}
	}
}
