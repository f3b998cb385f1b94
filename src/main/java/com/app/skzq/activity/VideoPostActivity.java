/*
 * Shows one video post: a video player on top, a web page with the post's details and comments,
 * and a bar for commenting, collecting and sharing. onCreate reads the post id, title, summary,
 * author id and bar id from the Intent, builds the views, then requests the post record. When that
 * reply reaches updateUI as task 3, the player gets the post's video address. Each onStart reloads
 * the signed-in user id and asks whether the post is collected (task 1), and the collect icon
 * toggles through task 2. The page calls back through JSInterface, and returning from the reply
 * screen makes it reload its comments.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.jc.videoplayer.lib.JCVideoPlayer;

import java.util.HashMap;

/** 
 * 说明：视频界面
 */
public class VideoPostActivity extends CommonActivity implements View.OnClickListener {
	private JCVideoPlayer v_player;
	
	/**
	 * Empty means nobody is signed in; commentClick checks for that, and getCommonData sends this
	 * value as USERID.
	 */
	String userId = "";
	/**
	 * Mirrors the server's collect state and picks the endpoint in changeCollect; it only changes
	 * on a successful task 1 or task 2 reply.
	 */
	private boolean isCollect = false;
	
	private String touserId;
	private String postbarId;
	private String postId; 
	private String title;
	private String url;
	private String summary;
	private String imgUrl;
	
	private ImageView iv_collect;
	private ImageView iv_share;
	private ImageView iv_comment;
	private RelativeLayout rl_share;
	/**
	 * Whether the share panel rl_share is showing; both share buttons flip it and the cancel
	 * button resets it to false.
	 */
	private boolean isShare; 
	private RelativeLayout rl_summary;
	private LinearLayout rl_bottom;
	
	private WebView wv_web;
	/**
	 * From the Intent; when true, playback starts as soon as the video address arrives in
	 * updateUI.
	 */
	private boolean isNew;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_videonew);
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is visible, so a playing video doesn't let the
		// display sleep.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		postId = getIntent().getStringExtra("postId");
		title = getIntent().getStringExtra("title");
		summary = getIntent().getStringExtra("summary");
		touserId = getIntent().getStringExtra("touserid");
		postbarId = getIntent().getStringExtra("postbarId");
		// Null extras become empty strings because these values are put into later Intents and
		// share texts.
		if(touserId == null){
			touserId = "";
		}
		if(postbarId == null){
			postbarId = "";
		}
		if(summary == null){
			summary = "";
		}
		String videoUrl = getIntent().getStringExtra("videoUrl");
		// A videoUrl extra is appended to the downloadImage endpoint to form the share thumbnail;
		// without it the imgUrl extra is used as given.
		imgUrl = videoUrl != null ? UrlUtils.url("downloadImage") + videoUrl : getIntent().getStringExtra("imgUrl");
		if(imgUrl == null){
			imgUrl = "";
		}
		isNew = getIntent().getBooleanExtra("isNew",false);
		ShareSDK.initSDK(this);
		// initView must run before getVideoPost, because the task 3 reply calls setUp on v_player.
		initView();	
		getVideoPost();
		
	}
	/**
	 * Asks for the post by POSTID with no progress dialog; the reply lands in case 3 of updateUI.
	 */
	private void getVideoPost(){
		HashMap<String, String> param = new HashMap<>();
		param.put("POSTID", postId);
		getData(getApplicationContext(), UrlUtils.url("post_getPost"), param, 3, false);
	}
	/**
	 * Sends the userId loaded by the last getUserInfo together with postId, so the result depends
	 * on onStart having run first.
	 */
	private void getCommonData(String taskUrl, int which,boolean isShowDialog) {
		HashMap<String, String> param = new HashMap<>();
		param.put("USERID", userId);
		param.put("POSTID", postId);
		getData(getApplicationContext(), UrlUtils.url(taskUrl), param, which, isShowDialog);
	}
	private void getUserInfo() {
		TUser user = UserUtils.getUserInfo(getApplicationContext());
		if (user != null) 
			userId = user.getUserId();
	}
	private void initView(){
		showWebView();
		v_player = (JCVideoPlayer) findViewById(R.id.v_player);
		// The real video address is set later, in case 3 of updateUI.
		v_player.setUp(url, "");

		rl_summary = (RelativeLayout) findViewById(R.id.rl_summary_bottom);
		rl_bottom = (LinearLayout) findViewById(R.id.ll_bottom_comment);
		findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//title栏
		commonTitle_share_iv.setVisibility(View.VISIBLE);
		
		commonTitle_share_iv.setOnClickListener(this);
		findViewById(R.id.rl_postComment_video).setOnClickListener(this);
		findViewById(R.id.rl_cancle_video).setOnClickListener(this);
		findViewById(R.id.more_weixin_rl_video).setOnClickListener(this);
		findViewById(R.id.more_pengyouquan_rl_video).setOnClickListener(this);
		findViewById(R.id.more_weibo_rl_video).setOnClickListener(this);
		findViewById(R.id.more_qq_rl_video).setOnClickListener(this);
		findViewById(R.id.more_kongjian_rl_video).setOnClickListener(this);
		findViewById(R.id.more_jubao_rl_video).setOnClickListener(this);
		iv_comment = (ImageView) findViewById(R.id.iv_comment_video);
		iv_collect = (ImageView) findViewById(R.id.iv_collect_video);
		iv_share = (ImageView) findViewById(R.id.iv_share_video);
		rl_share = (RelativeLayout) findViewById(R.id.posts_bglayout_video);
		
		iv_comment.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}
	private void showWebView() {
		wv_web = (WebView) findViewById(R.id.wv_videoDetail);
		WebSettings settings = wv_web.getSettings();
		settings.setJavaScriptEnabled(true);
		// The page reaches the methods of JavaScriptInterface under the name JSInterface; this
		// needs JavaScript enabled on the line above.
		wv_web.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");
		// The page learns which post to render from the POSTID query parameter.
		String link = UrlUtils.url("jsp_videoDetail.html")
				+ "?POSTID="+postId;
		wv_web.setLongClickable(false);
		wv_web.setHorizontalScrollBarEnabled(false);// 水平
		wv_web.setVerticalScrollBarEnabled(false); // 垂直
		wv_web.loadUrl(link);
	}
	@Override
	protected void updateUI(int whichTask, String json) {
		super.updateUI(whichTask, json);
		// Every reply is parsed into ReturnData, and each branch below treats RETURN_CODE "0001"
		// as success.
		ReturnData data = JSON.parseObject(json, ReturnData.class);
		switch (whichTask) {
		case 1:
			// The post counts as collected only when the check succeeds and DATA is non-empty, so
			// an empty DATA leaves the icon unselected.
			if ("0001".equals(data.getRETURN_CODE()) && UserUtils.isStringNoNull(data.getDATA())){
				isCollect = true;
				iv_collect.setSelected(isCollect);
			}
			break;
		case 2:
			if ("0001".equals(data.getRETURN_CODE())) {
				// The icon and the flag flip only on success, so a failed request leaves both as
				// they were.
				iv_collect.setSelected(!isCollect);
				isCollect = !isCollect;
			}
			break;
		case 3:
			if("0001".equals(data.getRETURN_CODE())){
				TPost post = JSONObject.parseObject(data.getDATA(), TPost.class);
				String videoAddress = post.getVideoAddress();
				// The post's videoAddress is appended to the host prefix to form the full stream
				// address.
				String videoUrl = UrlUtils.host("http://203.0.113.10:6002/")+videoAddress;
				v_player.setUp(videoUrl, "");
				if (isNew) { 
					// Starts playback right away only for isNew; otherwise the player waits for a
					// tap.
					v_player.startOrStop(0);
				}  
			}
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops and frees the players when the activity leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the comment bar and summary are hidden to give the player the screen;
		// portrait shows them again.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			rl_bottom.setVisibility(View.GONE);
			rl_summary.setVisibility(View.GONE);
		}else{
			rl_bottom.setVisibility(View.VISIBLE);
			rl_summary.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
    	int i = v.getId();
    	if(i == R.id.rl_postComment_video){//发表评论
			commentClick();
		}else if(i == R.id.iv_comment_video){//评论
			commentClick();
		}else if(i == R.id.iv_collect_video){//收藏
			changeCollect();
		}else if(i == R.id.iv_share_video){//分享
			// The share icon toggles the panel, and isShare records the new state.
			if(isShare){
				rl_share.setVisibility(View.GONE);
			 }else{
				rl_share.setVisibility(View.VISIBLE);
				}
			isShare = !isShare;
		}else if(i == R.id.more_weixin_rl_video){//微信
			// Share links are the post_getVideoWithHtml endpoint with postId appended; Weibo gets
			// the title and link joined into one text.
			weixinShare(title, summary, imgUrl, UrlUtils.url("post_getVideoWithHtml")+postId);
		}else if(i == R.id.more_pengyouquan_rl_video){//朋友圈
			pengyouquanShare(title, summary, imgUrl, UrlUtils.url("post_getVideoWithHtml")+postId);
		}else if(i == R.id.more_weibo_rl_video){//微博
			weiboShare(title + UrlUtils.url("post_getVideoWithHtml")+postId, imgUrl);
		}else if(i == R.id.more_qq_rl_video){//qq
			qqShare(title, summary, imgUrl, UrlUtils.url("post_getVideoWithHtml")+postId);
		}else if(i == R.id.more_kongjian_rl_video){//空间
			kongjianShare(title, summary, imgUrl, UrlUtils.url("post_getVideoWithHtml")+postId);
		}else if(i == R.id.more_jubao_rl_video){//举报
			// The report screen receives the author's id and this post's id.
			Intent intent = new Intent(this,ReportActivity.class);
			intent.putExtra("touserid", touserId);
			intent.putExtra("postid", postId);
			startActivity(intent);
		}else if(i == R.id.rl_cancle_video){//取消分享
			rl_share.setVisibility(View.GONE);
			isShare = false;
		} else if (i == R.id.commonTitle_share_iv) {// 分享
			if (isShare) {
				rl_share.setVisibility(View.GONE);
				rl_share.setClickable(false);
			} else {
				rl_share.setVisibility(View.VISIBLE);
				rl_share.setClickable(true);
			}
			isShare = !isShare;
		} 
	}
	/**
	 * Chooses publish or delete from the current isCollect; the flag itself changes only when the
	 * task 2 reply succeeds.
	 */
	private void changeCollect(){
		String taskUrl = "collection_collectionPublish";
		if (isCollect)
			taskUrl = "collection_deleteCollection";
		getCommonData(taskUrl, 2, false);
	}
	public void commentClick(){
		// With no user id, shows a sign-in prompt and opens the login screen instead of the reply
		// screen.
		if(userId==null || "".equals(userId)) {
			Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(getApplicationContext(),LoginRegisterActivity.class);
			startActivity(intent);
		} else {
    		Intent intent = new Intent(VideoPostActivity.this, ReplyActivity.class);
    		intent.putExtra("postid", postId);
    		intent.putExtra("userid", touserId);
    		intent.putExtra("postbarid", postbarId);
    		// Request code 1; onActivityResult reloads the page's comments whatever code or result
    		// comes back.
    		startActivityForResult(intent, 1);
    		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading the user first means the collect check uses the current USERID, for example
		// right after signing in.
		getUserInfo();
		getCommonData("collection_checkCollection", 1, false);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Posting to a Handler runs the page's getcomment() function on a later turn of the
		// message loop, after the result has been delivered.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				//调用js中的函数：getcomment()
				String call = "javascript:getcomment()";  
				wv_web.loadUrl(call);  
			}
		});
	}
	class JavaScriptInterface {
			private Activity activity;

			public JavaScriptInterface(Activity a){
				activity = a;
			}
			@JavascriptInterface
			public void closeApp(){
				// Lets the page close this screen; only the activity is finished.
				activity.finish();
			}
			@JavascriptInterface
			public void showImage(String imageUrl){
				Intent intent = new Intent(VideoPostActivity.this, ZoomImgActivity.class);
				intent.putExtra("imgurl",imageUrl);
				// Opens the zoom viewer on the image address the page passed.
				startActivity(intent);
			}
			@JavascriptInterface
			public void askFriend(String userid){
				
			}
			@JavascriptInterface
			public void askPinglun(String postid){
				// The postid argument is ignored; commentClick always uses this activity's post
				// and enforces the sign-in check.
				commentClick();
			}
			@JavascriptInterface
			public void showVideo(String posterPath,String videoPath){
				Intent intent = new Intent(VideoPostActivity.this, MediaActivity.class);
				// A null videoPath shows an error toast instead of opening MediaActivity.
				if(videoPath == null){
					Toast.makeText(VideoPostActivity.this, "视频地址出错。", Toast.LENGTH_SHORT).show();
				}else{
					intent.putExtra("posterPath", posterPath);
					intent.putExtra("videoPath", videoPath);
					startActivity(intent);
				}
			}
		}
}
