/*
 * Shows one full-screen image page. The five-argument constructor inflates the photo layout, loads
 * picUrl into a PhotoView and captions it with its position in a set. A long press opens a bottom
 * popup whose save button downloads the image again on a background thread, inserts it into the
 * media store and reports the outcome with a toast posted back to the UI thread. The popup is
 * built on the first long press and reused after that.
 */
package com.app.skzq.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.skzq.R;
import com.app.skzq.photoview.PhotoView;
import com.app.skzq.photoview.PhotoViewAttacher;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyPhotoView extends FrameLayout {

	private Activity mContext;
	private PhotoView photoView;
	private String picUrl;

	// 长按图片保存
	private PopupWindow popupWindow;
	private String url;
	// 弹出toast
	private Toast mToast;
	private int count;
	private int index;
	private String title;

	/**
	 * This builds no content, because initView is not called.
	 */
	public MyPhotoView(Activity context) {
		super(context);
		this.mContext = context;
	}

	public MyPhotoView(Activity context, String url, int currentPosition,
			int count, String title) {
		super(context);
		this.mContext = context;
		this.picUrl = url;
		this.index = currentPosition;
		this.count = count;
		this.title = title;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_photo, null);
		addView(view);
		photoView = (PhotoView) findViewById(R.id.iv_photo);
		if (picUrl != null) {
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
				}
			});
		}
		photoView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The popup is built on first use and only reshown at the bottom afterwards.
				// Returning false reports the long press as not consumed.
				if (popupWindow == null)
					showPopupWindow(v);
				else
					popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				return false;
			}
		});
		DownloadPicUtils.homeDownloadImage(picUrl, photoView);

		TextView tv_title = (TextView) findViewById(R.id.tv_pic_title);
		// The position is shown one-based: index 0 of count 5 with title "Goal" reads "1/5 Goal".
		tv_title.setText((index + 1) + "/" + count + " " + title);
	}

	/**
	 * 长按图片弹出框
	 * 
	 * @param v
	 **/
	protected void showPopupWindow(View v) {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_pic, null);
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);//获取焦点  
	    popupWindow.setOutsideTouchable(true);//能否添加外部退出事件  
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());//添加一个背景让其响应退出事件  
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.update();
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 在底部显示PopupWindow
		contentView.findViewById(R.id.popupWindow_save_tv_pic)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						savePic();
					}
				});
		contentView.findViewById(R.id.popupWindow_cancel_tv_pic)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}

	/**
	 * 保存图片到本地相册
	 **/
	protected void savePic() {
		// picUrl is appended to the base for "downloadImage". The result is kept in a field that
		// the worker thread reads.
		url = UrlUtils.url("downloadImage") + picUrl;
		// Network and decoding run off the UI thread, so each toast from here goes through
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					URLConnection conn = new URL(url).openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					// A stream that does not decode gives null, and then nothing is saved and no
					// toast is shown.
					bitmap = BitmapFactory.decodeStream(is);
					if (bitmap != null) {
						saveBitmap(bitmap);
					}
				} catch (IOException e) {
					// This covers network errors and also the IOException that saveBitmap throws
					// when the media store rejects the image.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mToast = ToastUtil.ToastActivity(mToast, "保存失败",
									getContext());
						}
					});
				} finally {
					// The bitmap is recycled only after saveBitmap has returned or thrown, since
					// the insert reads its pixels.
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		}).start();
	}

	protected void saveBitmap(Bitmap bitmap) throws IOException {
		// The title is the bitmap's hash code plus ".jpg". A null result from insertImage becomes
		// an IOException, so savePic shows the failure toast.
		String imageUri = MediaStore.Images.Media.insertImage(
				mContext.getContentResolver(), bitmap, bitmap.hashCode()
						+ ".jpg", "");
		if (imageUri == null)
			throw new IOException("insertImage failed");
		// The broadcast asks the media scanner to index the new entry.
		Intent scannerIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scannerIntent.setData(Uri.parse(imageUri));
		mContext.sendBroadcast(scannerIntent);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast = ToastUtil.ToastActivity(mToast, "已保存", getContext());
			}
		});
	}

	@Override
	protected void detachViewFromParent(int index) {
		super.detachViewFromParent(index);
	}

}
