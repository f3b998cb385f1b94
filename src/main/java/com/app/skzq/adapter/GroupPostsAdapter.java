/*
 * Binds a list of TReply posts to rows that each show the poster's name, avatar, reply count, a
 * timestamp and the post body rendered as HTML in a WebView. getView builds the HTML by swapping
 * emoji names for fixed-size image tags and passing the result through MD5Utils.htmlAddClick. It
 * stores that HTML with the reply in a ViewHolder, and ViewHolder.init then fills every widget.
 * Script in the loaded page calls back into JavaScriptInterface to open an image zoom screen or a
 * video player, or to finish the host Activity.
 */
package com.app.skzq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.skzq.R;
import com.app.skzq.activity.MediaActivity;
import com.app.skzq.activity.ZoomImgActivity;
import com.app.skzq.bean.TReply;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.EmojiUtil;
import com.app.skzq.util.MD5Utils;
import com.app.skzq.util.ToastUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class GroupPostsAdapter extends BaseAdapter{

	private Activity mContext;
	private List<TReply> mlist;
	/**
	 * Base URL for loadDataWithBaseURL, so any relative path in a post's HTML resolves against the
	 * app's assets folder.
	 */
	public static final String BASE_PATH = "file:///android_asset/";
	/**
	 * Toast handed to ToastUtil and replaced by whatever it returns, so each video-error message
	 * goes through this one field.
	 */
	private Toast mToast;

	public GroupPostsAdapter(Activity context,List<TReply> list){
		mContext = context;
		mlist = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
		     LayoutInflater mlf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		     convertView = mlf.inflate(R.layout.posts_item,parent,false);
		     holder = new ViewHolder();
		     
		     holder.rl = (RelativeLayout) convertView.findViewById(R.id.posts_item_rl);
		     holder.webview = (WebView) convertView.findViewById(R.id.talk_webview);
			 holder.person_name = (TextView) convertView.findViewById(R.id.person_name);
			 holder.time = (TextView) convertView.findViewById(R.id.time);
			 holder.person_head = (ImageView) convertView.findViewById(R.id.person_head);
			 
			holder.talk_count  = (TextView) convertView.findViewById(R.id.talk_count);
			holder.reply = mlist.get(position);
			
			//将表情名替换为固定尺寸的表情图片
			String html = mlist.get(position).getContent();
			// Each emoji name is replaced in array order by an 18px image tag. Names and pictures
			// are paired by index, so EmojiPic needs at least as many entries as EmojiName.
			for(int i = 0;i<EmojiUtil.EmojiName.length;i++){
				html = html.replace(EmojiUtil.EmojiName[i], "<img src = '"+EmojiUtil.EmojiPic[i]+"' style = 'width:18px;height:18px;'>");
			}
			html = MD5Utils.htmlAddClick(html);
			holder.html = html;
			
		     convertView.setTag(holder);
		} else {
		    holder = (ViewHolder) convertView.getTag();
		    // A recycled view keeps the previous row's holder, so the reply and HTML are reset
		    // here for the current position before init runs.
		    holder.reply = mlist.get(position);
		    //将表情名替换为固定尺寸的表情图片
			String html = mlist.get(position).getContent();
			for(int i = 0;i<EmojiUtil.EmojiName.length;i++){
				html = html.replace(EmojiUtil.EmojiName[i], "<img src = '"+EmojiUtil.EmojiPic[i]+"' style = 'width:18px;height:18px;'>");
			}
			html = MD5Utils.htmlAddClick(html);
			holder.html = html;
		}
		// Runs for both new and recycled rows, so the WebView content and avatar are reloaded
		// every time a row is bound.
		holder.init();
		return convertView;
	}
	
	class ViewHolder {
		TextView person_name,time,talk_count;
		WebView webview;
		ImageView person_head;
		RelativeLayout rl;
		TReply reply;
		String html;
		private void init(){
			if(reply.getUserName() == null){
				person_name.setText("");
			}else{
				person_name.setText(reply.getUserName());
			}
			
			if(reply.getTalkNum() == null){
				talk_count.setText("");
			}else{
				talk_count.setText(reply.getTalkNum() + "");
			}
			
			long nowTime = System.currentTimeMillis();
			
			// Replies older than one day (86400000 ms) show a month-day date, and newer ones show
			// elapsed time; for example, 5400000 ms gives 1 hour ago. getReplyDate must not be
			// null here.
			if(nowTime - reply.getReplyDate().getTime() > 86400000){
				time.setText(transitionTime(reply.getReplyDate().getTime()));
			}else{
				time.setText(cutTime(nowTime - reply.getReplyDate().getTime()));
			}
			
			WebSettings webSettings = webview.getSettings();
			// 设置支持javascript处理
			webSettings.setJavaScriptEnabled(true);
			
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webSettings.setDomStorageEnabled(true);  
			webSettings.setDatabaseEnabled(true);
			
			// Page script reaches closeApp, showImage and showVideo through the global name
			// JSInterface. A new interface object is registered on every bind.
			webview.addJavascriptInterface(new JavaScriptInterface(mContext),"JSInterface");
			
			webview.loadDataWithBaseURL(BASE_PATH,html, "text/html", "utf-8", null);
			webview.setLongClickable(false);
			webview.setHorizontalScrollBarEnabled(false);
			webview.setVerticalScrollBarEnabled(false);
			webview.setWebViewClient(new WebViewClient() {
	            @Override
	            public void onPageFinished(WebView view, String url) {

	            }
			});
			DownloadPicUtils.userDownloadImage(reply.getUserLogo(),person_head);
		}
		
		
	}
	
	/**
	 * 日期转换成只显示月份日期
	 */
	private String transitionTime(long l){
		Date date = new Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(date);
	}
	
	/**
	 * 相隔时间转换成显示文字
	 */
	private String cutTime(long timeCut){
		String result = "";
		// Whole hours and minutes come from integer division. Under one minute gives the just-now
		// label, 150000 ms gives 2 minutes ago and 7200000 ms gives 2 hours ago. 24 hours or more
		// matches neither branch, so the result is an empty string.
		if (timeCut / 3600000 == 0 ) {
			if(timeCut / 60000 == 0 ){
				result = "刚刚";
			}else{
				result = (timeCut / 60000) + "分钟前";
			}
		} else if (timeCut / 3600000 > 0 && timeCut / 3600000 < 24 ) {
			result = (timeCut / 3600000) + "小时前";
		}
		return result;
	}

	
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
		public void showImage(String image) {
			Intent intent = new Intent();
			intent.setClass(activity, ZoomImgActivity.class);
			intent.putExtra("imgurl", image);				
			activity.startActivity(intent);
		}
		
		@JavascriptInterface
		public void showVideo(String posterPath,String videoPath){  
			Intent intent = new Intent(mContext,MediaActivity.class);
			// A null video path only shows an error toast, and the prepared Intent is not started.
			// posterPath is passed on even when it is null.
			if(videoPath == null){
				mToast = ToastUtil.ToastActivity(mToast,"视频地址出错",mContext);
			}else{
				intent.putExtra("posterPath", posterPath);
				intent.putExtra("videoPath", videoPath);
				mContext.startActivity(intent);
			}
		}
	}
}
