/*
 * Shows a picture post as a swipeable pager of photo views and lets the user share it, collect or
 * uncollect it, report it or open its replies. onCreate reads the post id and requests the post as
 * task 2. updateUI parses that reply into image URLs, captions, title and summary, then showPic
 * builds one MyPhotoView per image plus the share HTML. Each onStart reloads the stored user and
 * asks whether the post is collected (task 7), so the two collect icons follow the current login.
 * Collect and uncollect requests (tasks 5 and 6) flip isCollect and both icons only when the reply
 * carries code "0001".
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.SkzqShareTool;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.HackyViewPager;
import com.app.skzq.view.MyPhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicPostActivity extends CommonActivity {
	/**
	 * Post id from the launching intent; it is sent with every request and appended to share links
	 * and to child-activity extras.
	 */
	private String postId;
	private HackyViewPager vp_pic;
	private ArrayList<String> urls;
	private ArrayList<String> titles;
	private String summary;
	private ImageView collect_img;
	private ImageView share_img;
	private String title;
	private String html;
	private LinearLayout more_ln;
	private LinearLayout bglayout;
	private ImageView more_shoucang_iv;
	private ImageView more_kongjian_iv;
	private ImageView more_qq_iv;
	private ImageView more_weibo_iv;
	private ImageView more_pengyouquan_iv;
	private ImageView more_weixin_iv;
	/**
	 * Logged-in user, reloaded in onStart; null means nobody is logged in, which every collect and
	 * comment action checks first.
	 */
	private TUser tUser;
	/**
	 * Whether the server reports this post as collected; it picks between the collect and
	 * uncollect request and stays false until task 7 answers.
	 */
	private boolean isCollect;
	/**
	 * Download URL of the first image, used as the thumbnail for every share target.
	 */
	private String imgPath;
	private String postBarid;
	/**
	 * True while the share panel is open; the share button toggles on it.
	 */
	private boolean isShowBottomView;
	private String user_id;
	
	@Override
	protected void onCreate(Bundle inState) {
		setContentView(R.layout.activity_picpost);
		super.onCreate(inState);
		postId = getIntent().getStringExtra("postId");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloaded on every start rather than once, so coming back from the login screen picks up
		// the new user and rechecks the collect state.
		tUser = UserUtils.getUserInfo(getApplicationContext());
		checkCollect();
	}

	private void initView() {
		vp_pic = (HackyViewPager) findViewById(R.id.vp_pic);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getPicData();
		setViews();
	}

	/**
	 * The reply arrives in updateUI under task number 2, which must match the branch there.
	 */
	private void getPicData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("POSTID", postId);
		getData(getApplicationContext(), UrlUtils.url("post_getPost"), map, 2,
				false);
	}

	private void showPic() {
		List<MyPhotoView> list = new ArrayList<MyPhotoView>();
		// titles is read at the same index, so it needs at least as many entries as urls; each
		// view also gets its index and the total count.
		for (int i = 0; i < urls.size(); i++) {
			list.add(new MyPhotoView(PicPostActivity.this, urls.get(i), i, urls
					.size(), titles.get(i)));
		}
		// Built here, after updateUI has filled summary, so the share targets only get HTML once
		// the post has loaded.
		html = htmlAddClick(summary);
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(list);
		vp_pic.setAdapter(adapter);
		vp_pic.setCurrentItem(0);
	}

	private void setViews() {
		collect_img = (ImageView) findViewById(R.id.collect_img_pic);
		share_img = (ImageView) findViewById(R.id.share_img_pic);
		more_ln = (LinearLayout) findViewById(R.id.more_ln_pic);
		more_shoucang_iv = (ImageView) findViewById(R.id.more_shoucang_iv_pic);
		more_kongjian_iv = (ImageView) findViewById(R.id.more_kongjian_iv_pic);
		more_qq_iv = (ImageView) findViewById(R.id.more_qq_iv_pic);
		more_weibo_iv = (ImageView) findViewById(R.id.more_weibo_iv_pic);
		more_pengyouquan_iv = (ImageView) findViewById(R.id.more_pengyouquan_iv_pic);
		more_weixin_iv = (ImageView) findViewById(R.id.more_weixin_iv_pic);
		// Tapping the dim background hides the panel without any animation.
		bglayout = (LinearLayout) findViewById(R.id.posts_bglayout_pic);
		bglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bglayout.setVisibility(View.GONE);
				more_ln.setVisibility(View.GONE);
			}
		});
		// 分享
		share_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isShowBottomView) {
					isShowBottomView = false;
					more_ln.setVisibility(View.GONE);
					bglayout.setVisibility(View.GONE);
				} else {
					isShowBottomView = true;
					bglayout.setVisibility(View.VISIBLE);
					more_ln.startAnimation(AnimationUtils.loadAnimation(
							PicPostActivity.this, R.anim.footer_appear));
					more_ln.setVisibility(View.VISIBLE);
				}
			}
		});
		more_weixin_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkzqShareTool.weixin(PicPostActivity.this, title,
						html,imgPath,
						UrlUtils.url("post_getImgWithHtml") + postId);
			}
		});
		more_pengyouquan_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkzqShareTool.pengyouquan(PicPostActivity.this, title,
						html,imgPath,
						UrlUtils.url("post_getImgWithHtml") + postId);
			}
		});
		more_weibo_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Weibo takes only text and an image, so the post link is appended straight onto
				// the title instead of being passed separately.
				SkzqShareTool.weibo(PicPostActivity.this, title
						+ UrlUtils.url("post_getImgWithHtml") + postId,
						imgPath);
			}
		});
		more_qq_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkzqShareTool.qq(PicPostActivity.this, title,
						html,imgPath,
						UrlUtils.url("post_getImgWithHtml") + postId);
			}
		});
		more_kongjian_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkzqShareTool.kongjian(PicPostActivity.this, title,
						html,imgPath,
						UrlUtils.url("post_getImgWithHtml") + postId);
			}
		});
		more_shoucang_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same choice as collectClick: send the user to login when logged out, otherwise
				// toggle according to isCollect.
				if (tUser == null) {
					Toast.makeText(PicPostActivity.this, "请先登录",
							Toast.LENGTH_LONG).show();
					Intent it = new Intent(PicPostActivity.this,
							LoginRegisterActivity.class);
					startActivity(it);
				} else if (isCollect){
					makeUnCollect();
				}else {
					makeCollect();
				}
			}
		});
	}

	private void makeCollect() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("USERID",tUser.getUserId());
		map.put("POSTID",postId);
		getData(this, UrlUtils.url("collection_collectionPublish"), map, 5, false);
	}

	private void makeUnCollect() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("USERID",tUser.getUserId());
		map.put("POSTID",postId);
		getData(this, UrlUtils.url("collection_deleteCollection"), map, 6, false);
	}
	
	/**
	 * Has the signature of an android:onClick handler and mirrors the panel's collect icon, so
	 * both entry points share makeCollect and makeUnCollect.
	 */
	public void collectClick(View v){
		if (tUser == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			Intent it = new Intent(this,
					LoginRegisterActivity.class);
			startActivity(it);
		} else if (isCollect){
			makeUnCollect();
		}else {
			makeCollect();
		}
	}
	/**
	 * user_id is only filled once task 2 has succeeded, so before that the report screen receives
	 * a null user id.
	 */
	public void moreJubao(View v){
        Intent it = new Intent();
        it.setClass(this, ReportActivity.class);
        it.putExtra("touserid", user_id);
        it.putExtra("postid", postId);
        startActivity(it);
	}
	/**
	 * Resets isShowBottomView along with hiding both views, so the next share tap reopens the
	 * panel.
	 */
	public void cancelClick(View v){
		isShowBottomView = false;
		bglayout.setVisibility(View.GONE);
		more_ln.setVisibility(View.GONE);
	}

	/**
	 * Turns a post summary into HTML for sharing: it rewrites one fixed image-service prefix to a
	 * host from UrlUtils.host, defers image loading, wires click placeholders and raises the font
	 * size. The input must be non-null, since replace is called on it directly.
	 */
	public static String htmlAddClick(String html){
		html = html.replace("src='http://www.app.example:6001/SKZQ/post/getImgs?IMGADDRESS=", "src='" + UrlUtils.host("http://203.0.113.10:6004/SKZQ/download/"));
		// Every "src" becomes "thissrc", so images do not load while the page is parsed.
		// "videosrc" stays as it is for the video handler. The script appended at the end copies
		// thissrc back into src.
		html = html.replaceAll("(?<!video)src", "thissrc");
		// Everything appended or inserted from here on comes after the src rename, so the jQuery
		// tag, the attr('src') calls and the closing script keep their literal src instead of
		// becoming thissrc.
		String js = "<script type=\"text/javascript\" charset=\"utf-8\" src=\"http://code.jquery.com/jquery-1.12.0.min.js\"></script>";
		html += js;
		// The literal tokens onClickImg and onClickVideo in the post HTML are placeholders; each
		// becomes a handler passing the clicked element's src, and videosrc for video, to
		// window.JSInterface, using jQuery from the tag above.
		String onClickImg = "onclick=\"javascript: window.JSInterface.showImage($(this).attr('src'));\"";// 点击图片
		String onClickVideo = "onclick=\"javascript: window.JSInterface.showVideo($(this).attr('src'),$(this).attr('videosrc'));\"";// 点击视频
		html = html.replace("onClickImg", onClickImg);
		html = html.replace("onClickVideo", onClickVideo);
		html = html.replace("font-size:14px;", "font-size:16px;");
		// The closing script walks every img element and copies thissrc into src only when src is
		// missing or empty, so an image that already has a src keeps it.
		html+= "<script language=\"javascript\">" 
	       	    + "imgs = document.getElementsByTagName(\"img\");  "  
		   		+ "imgsnum = imgs.length;  "  
		   		+ "for(imgi = 0 ;imgi < imgsnum;imgi++){   "  
		   		+ "if ((typeof(imgs[imgi].src) == 'undefined' || imgs[imgi].src =='') && imgs[imgi].getAttribute('thissrc') != null)   "  
		   		+ "imgs[imgi].src = imgs[imgi].getAttribute('thissrc');  "  
		   		+ "}  "    
		   		+ "</script>";
		return html;
	}
	
	@Override
	protected void updateUI(int whichtask, String result) {
		// Task 2 is the post itself; any return code other than "0001" leaves the pager empty.
		if (whichtask == 2) {
			ReturnData returnData = JSON.parseObject(result, ReturnData.class);
			if (returnData.getRETURN_CODE().equals("0001")) {
				TPost tPost = JSONObject.parseObject(returnData.getDATA(),
						TPost.class);
				 // 图片
				urls = DownloadPicUtils.getImgAddress(tPost.getImgAddress());
				// 标题
				titles = DownloadPicUtils.getImgAddress(tPost.getSummary());
				summary = tPost.getSummary();
				title = tPost.getTitle();
				postBarid = tPost.getPostBarId();
				user_id = tPost.getUserId();
				// Calls getImgAddress a second time on the same field and takes entry 0, so the
				// post needs at least one image address or this throws before showPic runs.
				imgPath = UrlUtils.url("downloadImage")+DownloadPicUtils.getImgAddress(tPost
						.getImgAddress()).get(0);
				showPic();
			}
		} else if (whichtask == 7){//收藏
			ReturnData returnData = JSON.parseObject(result, ReturnData.class);
			if (returnData.getRETURN_CODE().equals("0001")) {
				// Task 7: a DATA value that is null, empty or the literal text "null" means not
				// collected, anything else means collected; both icons are set together so toolbar
				// and panel agree.
				if (returnData.getDATA() != null && !returnData.getDATA().equals("")
						&& !returnData.getDATA().equals("null")) {
					isCollect = true;
					collect_img.setImageResource(R.drawable.group_collect2);
					more_shoucang_iv.setImageResource(R.drawable.group_collect2);
				} else {
					isCollect = false;
					collect_img.setImageResource(R.drawable.group_collect1);
					more_shoucang_iv.setImageResource(R.drawable.group_collect1);
				}
			}
		} else if (whichtask == 5) {
			// Tasks 5 and 6 change state only on "0001"; any other reply leaves isCollect and both
			// icons as they were.
			ReturnData returnData = JSON.parseObject(result, ReturnData.class);
			if (returnData.getRETURN_CODE().equals("0001")) {
				isCollect = true;
				collect_img.setImageResource(R.drawable.group_collect2);
				more_shoucang_iv.setImageResource(R.drawable.group_collect2);
			}
		} else if (whichtask == 6) {
			ReturnData returnData = JSON.parseObject(result, ReturnData.class);
			if (returnData.getRETURN_CODE().equals("0001")) {
				isCollect = false;
				collect_img.setImageResource(R.drawable.group_collect1);
				more_shoucang_iv.setImageResource(R.drawable.group_collect1);
			}
		}
	}

	/**
	 * Replies need a login; the post's user id and bar id come from task 2 and are null if that
	 * has not finished.
	 */
	public void commentClick(View v) {
		if (tUser == null) {
			Toast.makeText(PicPostActivity.this, "请先登录",
					Toast.LENGTH_LONG).show();
			Intent it = new Intent(PicPostActivity.this,
					LoginRegisterActivity.class);
			startActivity(it);
		}else {
			Intent it = new Intent(this, ReplyListActivity.class);
			it.putExtra("postid", postId);
			it.putExtra("userid", user_id);
			it.putExtra("postbarid", postBarid);
			startActivity(it);
		}
	}

	private void checkCollect() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The check is sent even when logged out, with an empty USERID, so the reply still sets
		// the icons.
		if (tUser == null) {
			map.put("USERID", "");
		} else {
			map.put("USERID", tUser.getUserId());
		}
		map.put("POSTID", postId);
		getData(this, UrlUtils.url("collection_checkCollection"), map, 7, false);
	}

	/**
	 * Holds a fixed list of prebuilt views; each page's view doubles as its key, which is why
	 * isViewFromObject compares by identity.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		private List<MyPhotoView> data;

		public MyViewPagerAdapter(List<MyPhotoView> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Uses the older View-container overloads; the same view instance is added back each time
		 * a page is re-created.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(data.get(position));
			return data.get(position);
		}

		/**
		 * Removes the view from the pager but keeps it in data, so it can be added again when the
		 * user swipes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(data.get(position));
		}
	}

}
