/*
 * Shows one group post in a WebView and adds native actions around it: commenting, collecting
 * (bookmarking), sharing and reporting. onCreate reads the post details from the launching Intent,
 * loads the post page with the post and user ids, and starts server task 1 to see whether the post
 * is already collected. Button clicks and calls from the page's scripts through
 * JavaScriptInterface both lead to the same helpers. Replies from server tasks 1 and 2 arrive in
 * updateUI. The current user id lives in userId, is refreshed in onStart, and is pushed into the
 * page by calling its getuserid function.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class GroupPostsActivity extends CommonActivity implements View.OnClickListener{
	private String postId;
	/**
	 * An empty string means no user is logged in; commentClick and askUserid check for null or
	 * empty before acting.
	 */
	String userId="";
	private String touserId;
	private String postbarId;
	private WebView wv_web;
	private ImageView iv_comment;
	private ImageView iv_collect;
	private ImageView iv_share;
	private RelativeLayout rl_share;
	/**
	 * Mirrors the collected state last confirmed by the server and picks which endpoint
	 * changeCollect calls.
	 */
	private boolean isCollect;
	private String title;
	private String summary;
	private String imgUrl;
	/**
	 * True while the share panel rl_share is shown.
	 */
	private boolean isShare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.group_posts);
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		postId=this.getIntent().getStringExtra("postid");
		title=this.getIntent().getStringExtra("posttitle");
		summary=this.getIntent().getStringExtra("summary");
		touserId=this.getIntent().getStringExtra("userid");
		postbarId=this.getIntent().getStringExtra("postbarid");
		// summary and imgUrl are swapped for empty strings when the extras are absent, so the
		// share calls never receive null for them.
		if(summary==null){
			summary="";
		}
		imgUrl=this.getIntent().getStringExtra("imgurl");
		if(imgUrl==null){
			imgUrl="";
		}
		initView();
		getCommonData("collection_checkCollection", 1,false);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate and on each return to the screen, so a login made meanwhile (for
		// example in LoginRegisterActivity) is handed to the already loaded page.
		TUser user=UserUtils.getUserInfo(getApplicationContext());
		if(user!=null){
			userId=user.getUserId();
			postUserId();
		}
	}
	private void postUserId(){
		// Posting to a new Handler runs the script call on a later turn of the main thread's
		// message loop, not inside onStart.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// The id goes into a single-quoted JavaScript string. With no logged-in user, no
				// call is made.
				String url="javascript:getuserid('"+userId+"')";
				wv_web.loadUrl(url);
			}
		});
	}
	private void initView(){
		showWebView();
		commonTitle_share_iv.setVisibility(View.VISIBLE);
		commonTitle_share_iv.setOnClickListener(this);
		findViewById(R.id.rl_postComment_circle).setOnClickListener(this);
		findViewById(R.id.rl_cancle_circle).setOnClickListener(this);
		findViewById(R.id.more_weixin_rl_circle).setOnClickListener(this);
		findViewById(R.id.more_pengyouquan_rl_circle).setOnClickListener(this);
		findViewById(R.id.more_weibo_rl_circle).setOnClickListener(this);
		findViewById(R.id.more_qq_rl_circle).setOnClickListener(this);
		findViewById(R.id.more_kongjian_rl_circle).setOnClickListener(this);
		findViewById(R.id.more_jubao_rl_circle).setOnClickListener(this);
		iv_comment=(ImageView)findViewById(R.id.iv_comment_circle);
		iv_collect=(ImageView)findViewById(R.id.iv_collect_circle);
		iv_share=(ImageView)findViewById(R.id.iv_share_circle);
		rl_share=(RelativeLayout)findViewById(R.id.posts_bglayout_circle);
		iv_comment.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}
	/**
	 *  显示WebView
	 */
	private void showWebView(){
		TUser user=UserUtils.getUserInfo(getApplicationContext());
		if(user!=null){
			userId=user.getUserId();
		}
		wv_web = (WebView) findViewById(R.id.wx_group_post);
		wv_web.getSettings().setJavaScriptEnabled(true);
		// Scripts in the page can call the @JavascriptInterface methods of the inner class through
		// the global name JSInterface.
		wv_web.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface");
		// For postId "p1" and no logged-in user, the query string becomes ?POSTID=p1&USERID= with
		// an empty value.
		String url=UrlUtils.url("jsp_circleDetail.html")+"?POSTID="+postId+"&USERID="+userId;
		wv_web.setLongClickable(false);  
		wv_web.setHorizontalScrollBarEnabled(false);  
		wv_web.setVerticalScrollBarEnabled(false); 
		wv_web.loadUrl(url);
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("圈子-帖子详情"); //友盟接口统计页面
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子-帖子详情"); //友盟接口统计页面
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonTitle_share_iv:
			// The title-bar button shows or hides the panel and sets its clickability to match.
			if(isShare){
				rl_share.setVisibility(View.GONE);
				rl_share.setClickable(false);
			}else{
				rl_share.setVisibility(View.VISIBLE);
				rl_share.setClickable(true);
			}
			// Flips the flag. From false, the panel is shown and isShare becomes true.
			isShare=!isShare?true:false;
			break;
		case R.id.rl_postComment_circle:
			commentClick();
			break;
		case R.id.iv_comment_circle:
			commentClick();
			break;
		case R.id.iv_collect_circle:
			changeCollect();
			break;
		case R.id.iv_share_circle:
			// Same toggle, but clickability is left unchanged.
			if(isShare){
				rl_share.setVisibility(View.GONE);
			}else{
				rl_share.setVisibility(View.VISIBLE);
			}
			isShare=!isShare?true:false;
			break;
		case R.id.more_weixin_rl_circle:
			// Each share target gets the link built from the jsp_tier URL followed by the post id.
			weixinShare(title,summary,imgUrl,UrlUtils.url("jsp_tier")+postId);
			break;
		case R.id.more_pengyouquan_rl_circle:
			pengyouquanShare(title,summary,imgUrl,UrlUtils.url("jsp_tier")+postId);
			break;
		case R.id.more_weibo_rl_circle:
			// Weibo gets one text made of the title followed directly by the link.
			weiboShare(title+UrlUtils.url("jsp_tier")+postId,imgUrl);
			break;
		case R.id.more_qq_rl_circle:
			qqShare(title,summary,imgUrl,UrlUtils.url("jsp_tier")+postId);
			break;
		case R.id.more_kongjian_rl_circle:
			kongjianShare(title,summary,imgUrl,UrlUtils.url("jsp_tier")+postId);
			break;
		case R.id.more_jubao_rl_circle:
			// The report screen is given the post author's id, not the viewer's.
			Intent intent=new Intent(this,ReportActivity.class);
			intent.putExtra("touserid", touserId);
			intent.putExtra("postid", postId);
			startActivity(intent);
			break;
		case R.id.rl_cancle_circle:
			rl_share.setVisibility(View.GONE);
			isShare=false;
			break;
		default:
			break;
		}
	}
	private void changeCollect(){
		String path="collection_collectionPublish";
		// When collected, the delete endpoint is used; otherwise the publish one. Either way the
		// result comes back as task 2.
		if(isCollect){
			path="collection_deleteCollection";
		}
		getCommonData(path, 2,false);
	}
	private void getCommonData(String path,int task,boolean waitVisible){
		HashMap<String, String> params=new HashMap<String, String>();
		// Both collection endpoints get the same two parameters: the viewer's id and the post id.
		params.put("USERID", userId);
		params.put("POSTID", postId);
		getData(getApplicationContext(), UrlUtils.url(path), params, task, waitVisible);
	}
	/**
	 *  弹 窗评论
	 */
	private void commentClick(){
		// A user who is not logged in is sent to login instead of the reply screen.
		if(userId==null||"".equals(userId)){
			Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
			Intent intent=new Intent(getApplicationContext(),LoginRegisterActivity.class);
			startActivity(intent);
		}else{
			Intent intent=new Intent(this,ReplyActivity.class);
			intent.putExtra("postid", postId);
			// The "userid" extra carries the post author's id.
			intent.putExtra("userid", touserId);
			intent.putExtra("postbarid", postbarId);
			intent.putExtra("isCircle", true);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
		}
	}
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the reply screen, whatever the request or result code, tells the page to
		// reload comments through its getcomment function.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				String url="javascript:getcomment()";
				wv_web.loadUrl(url);
			}
		});
	}
	protected void updateUI(int whichtask,String result){
		super.updateUI(whichtask, result);
		ReturnData data=JSON.parseObject(result, ReturnData.class);
		switch (whichtask) {
		case 1:
			// Task 1 marks the post as collected only when the code is "0001" and DATA is
			// non-empty. Otherwise the icon stays unselected.
			if("0001".equals(data.getRETURN_CODE())){
				if(UserUtils.isStringNoNull(data.getDATA())){
					isCollect=true;
					iv_collect.setSelected(isCollect);
				}
			}
			break;
		case 2:
			if("0001".equals(data.getRETURN_CODE())){
				// On success the icon and the flag are flipped together. From false, both become
				// true.
				iv_collect.setSelected(!isCollect);
				isCollect=!isCollect?true:false;
			}
		default:
			break;
		}
	}
	class JavaScriptInterface {
		private Activity activity;
		public JavaScriptInterface(Activity activity) {
			this.activity = activity;
		}
		@JavascriptInterface
		public void askUserid(String path){
			// Uses the activity's current userId, so a page action taken while logged out sends
			// the user to the login screen.
			if(userId==null||"".equals(userId)){
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG).show();
				Intent intent=new Intent(getApplicationContext(),LoginRegisterActivity.class);
				startActivity(intent);
			}
		}
		@JavascriptInterface
		public void showImage(String path){
			Intent intent = new Intent(GroupPostsActivity.this, ZoomImgActivity.class);
			intent.putExtra("imgurl", path);
			GroupPostsActivity.this.startActivity(intent);
		}
		@JavascriptInterface
		public void showVideo(String posterPath,String videoPath){
			Intent intent = new Intent(GroupPostsActivity.this, MediaActivity.class);
			// A null videoPath shows an error toast and no player is started. A null posterPath is
			// passed on as it is.
			if(videoPath==null){
				Toast.makeText(GroupPostsActivity.this, "视频地址出错。", Toast.LENGTH_SHORT).show();
			}else{
				intent.putExtra("posterPath", posterPath);
				intent.putExtra("videoPath", videoPath);
				GroupPostsActivity.this.startActivity(intent);
			}
		}
		@JavascriptInterface
		public void askPinglun(String pinglun){
			// Page-side comment requests follow the same login check as the native comment
			// buttons.
			commentClick();
		}
		@JavascriptInterface
		public void askFriend(String friend){
		}
		@JavascriptInterface
		public void closeApp(){
			// Lets the page close this screen.
			activity.finish();
		}

	}
}
