/*
 * Shows one "special" post. Task 9 loads the post by the incoming id and fills the background,
 * summary and share fields, and it also reads the id list that the task 1 request needs. When task
 * 1 returns, its post list is shown and task 2 is sent for the replies. Task 7 checks the
 * collection state at startup, and tasks 5 and 6 change it from the collect button. Every response
 * comes back through updateUI, chosen by the integer task number given to getData. The share popup
 * and the comment screen read fields that only the task 9 response sets.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.MainHomeAdapter;
import com.app.skzq.adapter.ViewHolder;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TReply;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.PostType;
import com.app.skzq.util.SkzqShareTool;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeSubjectActivity extends CommonActivity implements OnClickListener {
	private NoScrollListView post_nsLv;
	private List<TPost> post_list;
	private List<TReply> replyData;
	private PopupWindow popupWindow;
	private View mask;
	/**
	 * Mirrors the server's collection state for this post. Only the responses to tasks 5, 6 and 7
	 * change it, and the collect button sends the request that does the opposite of its current
	 * value.
	 */
	boolean isCollect = false;
	private ImageView bg_iv;
	private String postId,shareContent;
	private String postIds;
	private String user_Id;
	private String shareTitle;
	private String postBarId;
	private Intent intentPost;
	private LinearLayout listview_ll;
	private ImageView collect_img;
	/**
	 * Stays 1, so only the first page of replies is ever requested.
	 */
	private int pageNo = 1;
	private Toast mToast;
	private String imageAddress;
	private String shareURL;
	private String BASE_PATH = "file:///android_asset/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_homesubject);
		super.onCreate(savedInstanceState);

		// Sent as POSTID in every request this screen makes, and used in the share link.
		postId = getIntent().getStringExtra("postId");

		// initView ends by sending task 9, so the subject request goes out before the collection
		// check.
		initView();
		isCollect();
	}

	private TextView content_tv;
	/**
	 * Needs postIds, which is set only by the task 9 response, so it is called from there.
	 */
	private void getTopData() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("POSTIDS", postIds);
		getData(this, UrlUtils.url("post_getSpecialPosts"), hashMap, 1, true);
	}

	// 判断该帖是否被收藏
	private void isCollect() {
		// collection_checkCollection
		String urlCollectionCheckCollection = UrlUtils.url("collection_checkCollection");
		HashMap<String, String> mapCollectionCheckCollection = new HashMap<String, String>();
		// A logged-out user sends an empty USERID, and the task 7 response then sets the icon as
		// usual.
		if (com.app.skzq.util.UserUtils.getUserInfo(this) == null) {
			mapCollectionCheckCollection.put("USERID", "");
		} else {
			mapCollectionCheckCollection.put("USERID", com.app.skzq.util.UserUtils.getUserInfo(this).getUserId());
		}
		mapCollectionCheckCollection.put("POSTID", postId);
		getData(this, urlCollectionCheckCollection, mapCollectionCheckCollection, 7, false);
	}

	private void initView() {
		bg_iv = (ImageView) findViewById(R.id.homeSubject_bg_iv);
		content_tv = (TextView) findViewById(R.id.homeSubject_content_tv);
		post_nsLv = (NoScrollListView) findViewById(R.id.homeSubject_post_nsLv);
		listview_ll = (LinearLayout) findViewById(R.id.listview_top);
		// Created here so that the task 2 response can clear it and fill it again.
		replyData = new ArrayList<TReply>();

		mask = findViewById(R.id.homeSubject_mask);
		findViewById(R.id.share_img_top).setOnClickListener(this);
		collect_img = (ImageView) findViewById(R.id.collect_img_top);
		collect_img.setOnClickListener(this);
		findViewById(R.id.send_img_top).setOnClickListener(this);
		findViewById(R.id.et_comment_top).setOnClickListener(this);

		findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		post_nsLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				if (intentPost == null) {
					intentPost = new Intent();
					intentPost.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				// Picks the target screen by post type. A SPECIAL post opens this same activity
				// again, and REORDER_TO_FRONT brings an instance already in the task to the front
				// instead of stacking a new one.
				int postType = post_list.get(position).getPostType();
				if (postType == PostType.VIDEO) {
					intentPost = new Intent(HomeSubjectActivity.this, VideoPostActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intentPost.putExtra("isNew", true);
				} else if (postType == PostType.PIC) {
					intentPost = new Intent(HomeSubjectActivity.this, PicPostActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else if (postType == PostType.SPECIAL) {
					intentPost = new Intent(HomeSubjectActivity.this, HomeSubjectActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intentPost = new Intent(HomeSubjectActivity.this, HomePostActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				intentPost.putExtra("postId", post_list.get(position).getPostId());
				intentPost.putExtra("title", post_list.get(position).getTitle());
				intentPost.putExtra("summary", post_list.get(position).getSummary());
				intentPost.putExtra("touserid", post_list.get(position).getUserId());
				intentPost.putExtra("postbarId", post_list.get(position).getPostBarId());
				// For example, an address of "a.jpg|b.jpg" gives the getImage base followed by
				// "a.jpg".
				if (post_list.get(position).getImgAddress() != null && !post_list.get(position).getImgAddress().isEmpty()) {
					// 取图片地址中以 | 分隔的第一段
					intentPost.putExtra("imgUrl", UrlUtils.url("getImage") + post_list.get(position).getImgAddress().split("\\|")[0]);
				} else {
					// An empty string is sent when there is no image, so the opened screen always
					// receives the imgUrl extra.
					intentPost.putExtra("imgUrl", "");
				}
				startActivity(intentPost);

			}
		});

		getSubjectInfo();
	}

	private void getSubjectInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("POSTID", postId);
		// This request uses the application context, unlike the other requests here.
		getData(getApplicationContext(), UrlUtils.url("post_getPost"), map, 9, false);
	}

	@Override
	protected void updateUI(int whichtask, String resultJson) {
		super.updateUI(whichtask, resultJson);
		// The shared envelope is parsed once, and each case then parses DATA into its own type.
		ReturnData returnData = com.alibaba.fastjson.JSON.parseObject(resultJson, ReturnData.class);
		switch (whichtask) {
		case 1:
			// On success the case returns, so the failure toast below is reached only by other
			// return codes.
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				post_list = JSON.parseArray(returnData.getDATA(), TPost.class);
				post_nsLv.setAdapter(new MainHomeAdapter(this, post_list));
				// Replies are requested only after the post list has arrived, which chains task 2
				// after task 1.
				getTalkData();
				return;

			default:
				break;
			}
			mToast = ToastUtil.ToastActivity(mToast, "获取内容失败,请返回重试", this);
			break;
		case 2:
			if (returnData.getRETURN_CODE().equals("0001")) {
				replyData.clear();
				List<TReply> replyCurrData = JSON.parseArray(returnData.getDATA(), TReply.class);
				replyData.addAll(replyCurrData);
				// One holder is reused for all rows. Each reply is assigned to it, bound into a
				// freshly inflated row, and the row is appended to the layout.
				ViewHolder holder = new ViewHolder(this);
				for (int i = 0; i < replyData.size(); i++) {
					View customView = LayoutInflater.from(this).inflate(R.layout.posts_item, null);
					holder.reply = replyData.get(i);
					holder.init(customView);
					listview_ll.addView(customView);
				}
			}
			break;
		case 5:// collection_collectionPublish
			if (returnData.getRETURN_CODE().equals("0001")) {
				isCollect = true;
				collect_img.setImageResource(R.drawable.group_collect2);
			}
			break;
		case 6:
			if (returnData.getRETURN_CODE().equals("0001")) {
				isCollect = false;
				collect_img.setImageResource(R.drawable.group_collect1);
			}
			break;
		case 7:
			if (returnData.getRETURN_CODE().equals("0001")) {
				// A DATA value that is null, empty or the literal text "null" means not collected.
				// Any other value means collected.
				if (returnData.getDATA() == null || returnData.getDATA().equals("") || returnData.getDATA().equals("null")) {
					isCollect = false;
					collect_img.setImageResource(R.drawable.group_collect1);
				} else {
					isCollect = true;
					collect_img.setImageResource(R.drawable.group_collect2);
				}
			}
			break;
		case 9:
			if (returnData.getRETURN_CODE().equals("0001")) {
				TPost postInfo = JSONObject.parseObject(returnData.getDATA(), TPost.class);
				// With no image address, the background keeps its layout image and imageAddress
				// stays null for the share calls.
				if (postInfo.getImgAddress() != null)
					DownloadPicUtils.noDefaultDownloadImage(postInfo.getImgAddress().split("\\|")[0], bg_iv);

				shareTitle = postInfo.getTitle();
				shareContent = postInfo.getSummary();
				postIds = postInfo.getPostIds();
				// The related posts are fetched here because postIds is known only from this
				// response.
				getTopData();
				user_Id = postInfo.getUserId();
				postBarId = postInfo.getPostBarId();
				if (postInfo.getImgAddress() != null)
					imageAddress = UrlUtils.url("downloadImage") + postInfo.getImgAddress().split("\\|")[0];
				
				// The share link is the jsp_special base followed by the post id.
				shareURL=UrlUtils.url("jsp_special")+postId;
				
				// An empty summary becomes "" so the share calls never get null content, and the
				// text view is hidden.
				if(shareContent!=null&&!shareContent.isEmpty()){
					content_tv.setText(shareContent);
				}else{
					shareContent="";
					content_tv.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		switch (whichtask) {
		case 1:
			mToast = ToastUtil.ToastActivity(mToast, "获取内容失败,请返回重试", this);
			break;
		default:
			break;
		}
	}

	private void ShowPopupWindow() {
		// The popup and its listeners are built on the first call. Later calls only show the same
		// instance again.
		if (popupWindow == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The popup is anchored on the mask at the bottom right. The dismiss listener hides
			// the mask that onClick showed.
			popupWindow.showAtLocation(mask, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mask.setVisibility(View.GONE);
				}
			});
			view.findViewById(R.id.sharePopup_cancel_tv).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			view.findViewById(R.id.sharePopup_weixin_ll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SkzqShareTool.weixin2(HomeSubjectActivity.this, shareTitle, shareContent, imageAddress, shareURL);
				}
			});
			view.findViewById(R.id.sharePopup_pengyouquan_ll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SkzqShareTool.pengyouquan2(HomeSubjectActivity.this, shareTitle, shareContent, imageAddress, shareURL);
				}
			});
			view.findViewById(R.id.sharePopup_weibo_ll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Weibo gets the title with the link appended, and no summary.
					SkzqShareTool.weibo(HomeSubjectActivity.this, shareTitle + shareURL, imageAddress);
				}
			});
			view.findViewById(R.id.sharePopup_qq_ll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SkzqShareTool.qq2(HomeSubjectActivity.this, shareTitle, shareContent, imageAddress, shareURL);
				}
			});
			view.findViewById(R.id.sharePopup_kongjian_ll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SkzqShareTool.kongjian2(HomeSubjectActivity.this, shareTitle, shareContent, imageAddress, shareURL);
				}
			});
		} else {
			popupWindow.showAtLocation(mask, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		}
	}

	private void goToComment() {
		// Commenting needs a logged-in user. Otherwise the user is sent to the login screen.
		if (com.app.skzq.util.UserUtils.getUserInfo(this) == null) {
			goToLogin();
		} else {
			Intent it = new Intent(this, ReplyListActivity.class);
			it.putExtra("postid", postId);
			// user_Id and postBarId come from the task 9 response and stay null if it has not
			// arrived.
			it.putExtra("userid", user_Id);
			it.putExtra("postbarid", postBarId);
			startActivity(it);
		}
	}

	private void goToLogin() {
		Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
		Intent it = new Intent(this, LoginRegisterActivity.class);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_comment_top:
			goToComment();
			break;
		case R.id.send_img_top:
			goToComment();
			break;
		case R.id.collect_img_top:
			if (com.app.skzq.util.UserUtils.getUserInfo(getApplicationContext()) == null) {
				goToLogin();
			} else {
				// The current state is passed in, so the request sent does the opposite of what is
				// now shown.
				makeCollect(isCollect);
			}
			break;
		case R.id.share_img_top:
			ShowPopupWindow();
			// The mask is shown after the popup, and the popup's dismiss listener hides it again.
			mask.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void getTalkData() {
		String com_url = UrlUtils.url("reply_getReplys");
		HashMap<String, String> com_map = new HashMap<String, String>();
		com_map.put("PAGENO", String.valueOf(pageNo));
		com_map.put("POSTID", postId);
		// Asks for page pageNo at ten replies per page, and the response is handled as task 2.
		com_map.put("PAGESIZE", "10");
		getData(this, com_url, com_map, 2, false);
	}

	private void makeCollect(boolean isCollect) {
		String com_url = "";
		String task = "2";
		// A collected post sends delete as task 6. Any other post sends publish as task 5. The
		// task number is held as a string and converted at the call.
		if (isCollect) {
			com_url = UrlUtils.url("collection_deleteCollection");
			task = "6";
		} else {
			com_url = UrlUtils.url("collection_collectionPublish");
			task = "5";
		}
		HashMap<String, String> com_map = new HashMap<String, String>();
		// The caller has already checked that user info exists, so getUserInfo is expected to be
		// non-null here.
		com_map.put("USERID", com.app.skzq.util.UserUtils.getUserInfo(this).getUserId());
		com_map.put("POSTID", postId);
		getData(this, com_url, com_map, Integer.valueOf(task), false);

	}

}
