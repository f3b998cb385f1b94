/*
 * Shows a list of TReply entries, each with an avatar, user name, count, a relative or absolute
 * time, and the reply body rendered as HTML in a WebView. initView replaces emoji names with image
 * tags and passes the result through MD5Utils.htmlAddClick. It then loads the HTML with the asset
 * folder as base URL. The page reaches the app through a JavaScriptInterface registered as
 * JSInterface. Image requests go through mHandler before ZoomImgActivity is started, while video
 * requests start MediaActivity directly.
 */
package com.app.skzq.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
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
import java.util.List;

/**
 * 回复列表适配器
 */
public class ReplyListAdapter extends BaseAdapter {

	/**
	 * Base URL for loadDataWithBaseURL, so relative URLs in the reply HTML resolve against the
	 * app's assets folder.
	 */
	private String BASE_PATH = "file:///android_asset/";
	Activity mContext;
	List<TReply> mlist;

	public ReplyListAdapter(Activity context, List<TReply> list) {
		this.mContext = context;
		this.mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public TReply getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.posts_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.initView(position);
		return convertView;
	}

	/**
	 * Created with the adapter and used by showImage, because JavaScript bridge calls arrive on a
	 * WebView background thread. what == 0 is the only handled message, and its obj is the image
	 * path passed as the imgurl extra.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String imagePath = (String) msg.obj;
				Intent intent = new Intent();
				intent.setClass(mContext, ZoomImgActivity.class);
				intent.putExtra("imgurl", imagePath);
				mContext.startActivity(intent);
			}
		}
	};

	class ViewHolder {
		TextView person_name, talk_count, time;
		WebView webview;
		ImageView person_head;
		/**
		 * Holds the reply bound most recently, so the avatar click listener reads the current
		 * reply even after the row has been recycled.
		 */
		private TReply reply;

		public ViewHolder(View convertView) {
			webview = (WebView) convertView.findViewById(R.id.talk_webview);
			person_name = (TextView) convertView.findViewById(R.id.person_name);
			time = (TextView) convertView.findViewById(R.id.time);
			person_head = (ImageView) convertView.findViewById(R.id.person_head);
			talk_count = (TextView) convertView.findViewById(R.id.talk_count);
		}

		private void initView(int position) {
			reply = mlist.get(position);
			String html = reply.getContent();
			
			//替换表情字符串
			for (int i = 0; i < EmojiUtil.EmojiName.length; i++) {
				// EmojiName and EmojiPic are walked as parallel arrays: every occurrence of the
				// name at index i is replaced by an 18px image whose src is the entry at the same
				// index.
				html = html.replace(EmojiUtil.EmojiName[i], "<img src = '" + EmojiUtil.EmojiPic[i] + "' style = 'width:18px;height:18px;'>");
			}
			html = MD5Utils.htmlAddClick(html);
			DownloadPicUtils.userDownloadImage(reply.getUserLogo(), person_head);
			if (reply.getUserName() == null) {
				person_name.setText("");
			} else {
				person_name.setText(reply.getUserName());
			}
			if (reply.getTalkNum() == null) {
				talk_count.setText("");
			} else {
				talk_count.setText(reply.getTalkNum() + "");
			}
			long nowTime = System.currentTimeMillis();
			// Replies older than a full day show a month-day hour:minute stamp, and newer ones
			// show elapsed time from cutTime. For example, a reply 90 minutes old gives 5,400,000
			// ms, which cutTime turns into 1 hour.
			if (nowTime - reply.getReplyDate().getTime() > 24 * 60 * 60 * 1000){
				time.setText(transitionTime(reply.getReplyDate().getTime()));
			}else{
				time.setText(cutTime(nowTime - reply.getReplyDate().getTime()));
				
			}
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webview.getSettings().setDomStorageEnabled(true);
			webview.getSettings().setDatabaseEnabled(true);
			// Registered before the load call, so the page being loaded can call JSInterface.
			webview.addJavascriptInterface(new JavaScriptInterface(mContext), "JSInterface");
			webview.loadDataWithBaseURL(BASE_PATH, html, "text/html", "utf-8", null);
			webview.setLongClickable(false);
			webview.setHorizontalScrollBarEnabled(false);
			webview.setVerticalScrollBarEnabled(false);
			person_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PersonPageActivity.class);
					intent.putExtra("userId", reply.getUserId());
					intent.putExtra("userName", reply.getUserName());
					intent.putExtra("logo", reply.getUserLogo());
					mContext.startActivity(intent);
				}
			});
		}

	}

	// 时间戳转日期格式
	public static String transitionTime(long createTime) {
		// A new formatter is built on each call. java.sql.Date is a java.util.Date subclass, so
		// format accepts it.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(new Date(createTime));
	}

	/**
	 * 相隔毫秒截取，刚刚，3分钟前，15小时前
	 */
	public static String cutTime(long time) {
		// Uses integer division. Under 60,000 ms gives the "just now" text, 150,000 ms gives 2
		// minutes and 7,200,000 ms gives 2 hours. A value of 24 hours or more matches neither
		// branch and returns the empty string.
		String s = "";
		if (time / (1000 * 60 * 60) == 0) {
			if (time / (1000 * 60) == 0) {
				s = "刚刚";
			} else {
				s = (time / (1000 * 60)) + "分钟前";
			}
		} else if (time / (1000 * 60 * 60) > 0 && time / (1000 * 60 * 60) < 24) {
			s = (time / (1000 * 60 * 60)) + "小时前";
		}
		return s;
	}

	/**
	 * 这就是JS可以调用的方法，有@JavascriptInterface注解的为可调用方法
	 */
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
			// Hands the path to mHandler instead of starting the activity here, so ZoomImgActivity
			// is launched from the handler's thread.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = imagePath;
			mHandler.sendMessage(msg);

		}

		@JavascriptInterface
		public void showVideo(String posterPath, String videoPath) {
			Intent intent = new Intent(mContext, MediaActivity.class);
			// A null video path only shows a toast. Otherwise both paths go to MediaActivity as
			// extras.
			if (videoPath == null) {
				Toast.makeText(mContext, "视频地址出错。", Toast.LENGTH_SHORT).show();
			} else {
				intent.putExtra("posterPath", posterPath);
				intent.putExtra("videoPath", videoPath);
				mContext.startActivity(intent);
			}
		}

	}
}
