/*
 * Binds one TReply to a list row: init finds the row widgets, fills name, talk count and time,
 * hands the logo address and avatar view to DownloadPicUtils, and renders the reply body in a
 * WebView after emoji tags become inline images. reply must be assigned before init, because its
 * content and reply date are used without null checks. Page scripts reach JavaScriptInterface
 * under the name JSInterface, and image requests pass through mHandler before an activity starts.
 */
package com.app.skzq.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.skzq.R;
import com.app.skzq.activity.MediaActivity;
import com.app.skzq.activity.PersonPageActivity;
import com.app.skzq.activity.ZoomImgActivity;
import com.app.skzq.bean.TReply;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.EmojiUtil;
import com.app.skzq.util.MD5Utils;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class ViewHolder {

	WebView webview;
	TextView person_name, time, talk_count;
	ImageView person_head;

	public TReply reply;
	/**
	 * Used as the base URL in loadDataWithBaseURL, so relative paths in the reply markup resolve
	 * against the app's asset folder.
	 */
	private String BASE_PATH = "file:///android_asset/";
	Activity mActivity;

	public ViewHolder(Activity activity) {
		mActivity = activity;
	}

	public void init(View convertView) {
		webview = (WebView) convertView.findViewById(R.id.talk_webview);
		person_name = (TextView) convertView.findViewById(R.id.person_name);
		time = (TextView) convertView.findViewById(R.id.time);
		person_head = (ImageView) convertView.findViewById(R.id.person_head);
		talk_count = (TextView) convertView.findViewById(R.id.talk_count);

		String html = reply.getContent();
		// replace emoji tags with inline images
		for (int i = 0; i < EmojiUtil.EmojiName.length; i++) {
			// EmojiName and EmojiPic are read as parallel arrays by the same index, so every
			// occurrence of a tag is replaced by the picture at the matching position, sized 18 by
			// 18 pixels.
			html = html
					.replace(EmojiUtil.EmojiName[i], "<img src = '" + EmojiUtil.EmojiPic[i] + "' style = 'width:18px;height:18px;'>");
		}
		html = MD5Utils.htmlAddClick(html);
		if (reply.getUserName() == null)
			person_name.setText("");
		else
			person_name.setText(reply.getUserName());

		if (reply.getTalkNum() == null) {
			talk_count.setText("");
		} else {
			talk_count.setText("" + reply.getTalkNum());
		}
		long nowTime = System.currentTimeMillis();

		// A gap of more than 86,400,000 ms (one day) shows a month-day clock time; anything up to
		// that goes to cutTime as elapsed milliseconds.
		if (nowTime - reply.getReplyDate().getTime() > 3600 * 1000 * 24) {

			time.setText(transitionTime(reply.getReplyDate().getTime()));
		} else
			time.setText(cutTime(nowTime
					- reply.getReplyDate().getTime()));
		DownloadPicUtils.userDownloadImage(reply.getUserLogo(), person_head);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.addJavascriptInterface(new JavaScriptInterface(mActivity),
				"JSInterface");
		webview.loadDataWithBaseURL(BASE_PATH, html, "text/html", "utf-8", null);

		webview.setLongClickable(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);

		person_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PersonPageActivity.class);
				// These values are read from the reply field when the avatar is tapped, not when
				// init ran.
				intent.putExtra("userId", reply.getUserId());
				intent.putExtra("userName", reply.getUserName());
				intent.putExtra("logo", reply.getUserLogo());
				mActivity.startActivity(intent);
			}
		});
	}

	// webview js 回调java 方法
	class JavaScriptInterface {

		private Activity activity;

		public JavaScriptInterface(Activity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void closeApp() {
			activity.finish();
		}

		@JavascriptInterface
		public void showImage(String imagePath) {

			// Bridge methods run on a background thread, so the image URL is posted to mHandler,
			// which starts ZoomImgActivity on its own looper.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = imagePath;
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void showVideo(String posterPath, String videoPath) {
			Intent intent = new Intent(mActivity, MediaActivity.class);
			if (videoPath == null) {
				Toast.makeText(mActivity, "视频地址出错。", Toast.LENGTH_SHORT).show();
			} else {
				intent.putExtra("posterPath", posterPath);
				intent.putExtra("videoPath", videoPath);
				mActivity.startActivity(intent);
			}

		}

	}

	/**
	 * Built with no looper argument, so it handles messages on the looper of the thread that
	 * constructs this ViewHolder; what 0 carries the image URL in obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String imgPath;
				imgPath = (String) msg.obj;
				Intent intent = new Intent();
				intent.setClass(mActivity, ZoomImgActivity.class);
				intent.putExtra("imgurl", imgPath);
				mActivity.startActivity(intent);
			}

		}

	};

	public static String transitionTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(new Date(time));
	}

	public static String cutTime(long time) {
		// Integer division picks the unit: 30,000 ms gives 刚刚, 150,000 ms gives 150000/60000 = 2
		// minutes, and 5,400,000 ms gives 5400000/3600000 = 1 hour; 24 hours or more falls through
		// to an empty string.
		String result = "";
		if (time / 3600000 == 0) {
			if (time / 60000 == 0) {
				result = "刚刚";
			} else
				result = time / 60000 + "分钟前";
		} else if (time / 3600000 > 0 && time / 3600000 < 24) {
			result = time / 3600000 + "小时前";
		}

		return result;
	}

}
