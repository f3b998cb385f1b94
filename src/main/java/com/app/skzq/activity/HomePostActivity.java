/*
 * Shows one post as a web page inside a WebView and surrounds it with native comment, collect,
 * share and report controls. onCreate reads the post id and the share text from the Intent,
 * turning some missing extras into empty strings, and then initView loads the page and wires the
 * listeners. Each onStart reloads the signed-in user id and asks the server whether the post is
 * collected (task 1). Tapping collect sends an add or delete request (task 2), and updateUI turns
 * both replies into the collect icon's selected state. The page calls back through the JSInterface
 * bridge, and returning from the reply screen makes the page run getcomment().
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HomePostActivity extends CommonActivity implements View.OnClickListener {
	private String postbarId;
	private String postId;

	private ImageView iv_comment, iv_collect, iv_share;
	private RelativeLayout rl_share;
	private boolean isCollect;
	private boolean isShare;

	private WebView wv_web;
	private String shareUrl, url, title, summary, imgUrl, touserId;
	String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_homepost);
		super.onCreate(savedInstanceState);

		postId = getIntent().getStringExtra("postId");
		title = getIntent().getStringExtra("title");
		summary = getIntent().getStringExtra("summary");
		touserId = getIntent().getStringExtra("touserid");
		// Missing extras become "" so later Intent extras and share calls get an empty string
		// instead of null; postId and title are not defaulted this way.
		if (touserId == null) {
			touserId = "";
		}
		postbarId = getIntent().getStringExtra("postbarId");
		if (postbarId == null) {
			postbarId = "";
		}
		if (summary == null) {
			summary = "";
		}
		imgUrl = getIntent().getStringExtra("imgUrl");
		if (imgUrl == null) {
			imgUrl = "";
		}
		ShareSDK.initSDK(this);

		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The user id is read again on every start, so a login finished in LoginRegisterActivity
		// is picked up when the user comes back here.
		getUserInfo();
		// The collection check runs even when userId is still empty, sending an empty USERID.
		getCommonData("collection_checkCollection", 1,
				false);
	}

	private void getUserInfo() {
		// When no user is stored, userId keeps its previous value.
		TUser user = UserUtils.getUserInfo(getApplicationContext());
		if (user != null) {
			userId = user.getUserId();
		}
	}

	private void initView() {
		showWebView();

		commonTitle_share_iv.setVisibility(View.VISIBLE);
		commonTitle_share_iv.setOnClickListener(this);
		findViewById(R.id.rl_postComment_home).setOnClickListener(this);
		findViewById(R.id.rl_cancle_home).setOnClickListener(this);

		findViewById(R.id.more_weixin_rl_home).setOnClickListener(this);
		findViewById(R.id.more_pengyouquan_rl_home).setOnClickListener(this);
		findViewById(R.id.more_weibo_rl_home).setOnClickListener(this);
		findViewById(R.id.more_qq_rl_home).setOnClickListener(this);
		findViewById(R.id.more_kongjian_rl_home).setOnClickListener(this);
		findViewById(R.id.more_jubao_rl_home).setOnClickListener(this);

		iv_comment = (ImageView) findViewById(R.id.iv_comment_home);
		iv_collect = (ImageView) findViewById(R.id.iv_collect_home);
		iv_share = (ImageView) findViewById(R.id.iv_share_home);
		rl_share = (RelativeLayout) findViewById(R.id.posts_bglayout_home);

		iv_comment.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		wv_web = (WebView) findViewById(R.id.wv_postInfo);
		WebSettings settings = wv_web.getSettings();
		settings.setJavaScriptEnabled(true);
		// Page script reaches the JavaScriptInterface methods through the global name JSInterface.
		wv_web.addJavascriptInterface(new JavaScriptInterface(this),
				"JSInterface");
		// For postId "42" the page URL becomes UrlUtils.url("jsp_newsDetail.html") + "?POSTID=42",
		// while shareUrl appends "42" straight after the jsp_news path with no separator.
		url = UrlUtils.url("jsp_newsDetail.html") + "?POSTID=" + postId;
		shareUrl = UrlUtils.url("jsp_news") + postId;

		wv_web.setLongClickable(false);
		wv_web.setHorizontalScrollBarEnabled(false);
		wv_web.setVerticalScrollBarEnabled(false);

		wv_web.loadUrl(url);
	}

	class JavaScriptInterface {
		private Activity activity;

		public JavaScriptInterface(Activity a) {
			activity = a;
		}

		// 设置点击超链接的 跳转页面
		@JavascriptInterface
		public void showImage(String imgUrl) {
			Intent it = new Intent(HomePostActivity.this, ZoomImgActivity.class);
			it.putExtra("imgurl", imgUrl);
			startActivity(it);
		}

		@JavascriptInterface
		public void closeApp() {
			activity.finish();
		}

		@JavascriptInterface
		public void askPinglun(String json) {
			commentClick();
		}

		@JavascriptInterface
		public void askYuanwen(String json) {
			// The JSON is parsed as a TPost, and the source page opens only when its sourceUrl is
			// neither null nor empty.
			TPost post = JSON.parseObject(json, TPost.class);
			String url = post.getSourceUrl();
			if (url != null && !"".equals(url)) {
				Intent it = new Intent(HomePostActivity.this,
						WebViewActivity.class);
				it.putExtra("url", url);
				it.putExtra("type", "");
				startActivity(it);
			}
		}

		@JavascriptInterface
		public void askFriend(String json) {
		}

		@JavascriptInterface
		public void showVideo(String coverUrl, String url) {
			Intent it = new Intent(HomePostActivity.this, MediaActivity.class);
			// Only a null URL is rejected; an empty string still starts MediaActivity.
			if (url == null) {
				Toast.makeText(HomePostActivity.this, "视频地址出错。",
						Toast.LENGTH_SHORT).show();
			} else {
				it.putExtra("posterPath", coverUrl);
				it.putExtra("videoPath", url);
				startActivity(it);
			}
		}
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		// Both tasks parse the reply the same way and treat RETURN_CODE "0001" as success.
		ReturnData data = JSON.parseObject(result, ReturnData.class);
		switch (whichtask) {
		case 1:
			// The post counts as collected only when the reply succeeds and DATA is not empty; any
			// other reply leaves isCollect unchanged.
			if ("0001".equals(data.getRETURN_CODE())
					&& UserUtils.isStringNoNull(data.getDATA())) {
				isCollect = true;
				iv_collect.setSelected(isCollect);
			}
			break;
		case 2:
			if ("0001".equals(data.getRETURN_CODE())) {
				// The icon is set from the old flag before the flag flips, so both end in the new
				// state; for example, false means the icon is selected and then isCollect becomes
				// true.
				iv_collect.setSelected(!isCollect);
				isCollect = !isCollect ? true : false;
			}
			break;
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("帖子"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("帖子");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_postComment_home:
			commentClick();
			break;
		case R.id.iv_comment_home:
			commentClick();
			break;
		case R.id.iv_collect_home:
			changeCollect();
			break;
		case R.id.iv_share_home:
			// The bottom share icon shows the share panel when it is hidden and hides it when it
			// is shown, tracked by isShare.
			if (isShare) {
				rl_share.setVisibility(View.GONE);
			} else {
				rl_share.setVisibility(View.VISIBLE);
			}
			isShare = !isShare ? true : false;
			break;
		case R.id.more_weixin_rl_home:
			weixinShare(title, summary, imgUrl, shareUrl);
			break;
		case R.id.more_pengyouquan_rl_home:
			pengyouquanShare(title, summary, imgUrl, shareUrl);
			break;
		case R.id.more_weibo_rl_home:
			// Weibo gets the title and link joined into one text, with no summary.
			weiboShare(title + shareUrl, imgUrl);
			break;
		case R.id.more_qq_rl_home:
			qqShare(title, summary, imgUrl, shareUrl);
			break;
		case R.id.more_kongjian_rl_home:
			kongjianShare(title, summary, imgUrl, shareUrl);
			break;
		case R.id.more_jubao_rl_home:
			Intent it = new Intent(this, ReportActivity.class);
			it.putExtra("touserid", touserId);
			it.putExtra("postid", postId);
			startActivity(it);
			break;
		case R.id.rl_cancle_home:
			rl_share.setVisibility(View.GONE);
			isShare = false;
			break;
		// The title-bar share button toggles the same panel and also makes it clickable only while
		// it is visible.
		case R.id.commonTitle_share_iv:
			if (isShare) {
				rl_share.setVisibility(View.GONE);
				rl_share.setClickable(false);
			} else {
				rl_share.setVisibility(View.VISIBLE);
				rl_share.setClickable(true);
			}
			isShare = !isShare ? true : false;
			break;
		}
	}

	/**
	 * 评论按钮的点击事件
	 */
	private void commentClick() {
		// Commenting needs a signed-in user; otherwise a toast is shown and the login screen
		// opens.
		if (userId == null || "".equals(userId)) {
			Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_LONG)
					.show();
			Intent it = new Intent(getApplicationContext(),
					LoginRegisterActivity.class);
			startActivity(it);
		} else {
			Intent it = new Intent(this, ReplyActivity.class);
			it.putExtra("postid", postId);
			// touserId is passed under the key "userid".
			it.putExtra("userid", touserId);
			it.putExtra("postbarid", postbarId);
			// Request code 1; onActivityResult does not check the request or result code.
			startActivityForResult(it, 1);
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
		}
	}

	// 收藏按钮的点击事件
	private void changeCollect() {
		String urlPath = "collection_collectionPublish";
		// The current flag picks the request: a post that is already collected is deleted,
		// otherwise it is added.
		if (isCollect) {
			urlPath = "collection_deleteCollection";
		}
		getCommonData(urlPath, 2, false);
	}

	private void getCommonData(String urlPath, int whichTask, boolean isShow) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("USERID", userId);
		map.put("POSTID", postId);
		// whichTask goes along with the request so that updateUI can route the reply to the
		// matching case.
		getData(getApplicationContext(), UrlUtils.url(urlPath), map, whichTask,
				isShow);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The JS call is posted to the Handler so it runs after this callback returns. It runs for
		// every result, including a cancelled reply, and reloads the page's comments.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// You must ensure the JavaScript function exists in
				// the html file.
				String js = "javascript:getcomment()";
				wv_web.loadUrl(js);
			}
		});
	}
}
