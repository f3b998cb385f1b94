/*
 * Shows the posts of one fixed post bar as a pull-to-refresh list, with a large header picture for
 * the lead post. Every request goes through getDongtaiData as task 1, and the inherited getData
 * delivers the answer to updateUI or updateUINoData. The pageNO and head_foot fields decide
 * whether a page replaces or extends the list. The floating post button either opens login or
 * opens the release screen for request 1. A result code of 1 from that screen reloads the first
 * page.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.adapter.GroupListAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainCircleActivity extends CommonMenuActivity {

	private LinearLayout failure_ll;
	private PullToRefreshListView ptrList;
	private GroupListAdapter adapter;
	
	private ImageView headImg;
	/**
	 * Page sent as PAGENO. It starts at 1, rises on load-more and drops back by one when that load
	 * fails, so the next scroll asks for the same page again.
	 */
	int pageNO = 1;
	/**
	 * True means the next task-1 result replaces the list (first load, pull-down, retry, return
	 * from posting). False means it is appended by load-more.
	 */
	boolean head_foot = true;
	/** 数据 */
	private List<TPost> data;
	/** 图片加载工具模块  */
	public static DisplayImageOptions options;
	/** 最上的帖子 */
	private TPost headPost;
	/**
	 * Index of the last pinned post on page 1, passed to the adapter. It stays -1 when the first
	 * post is not pinned or when no post has a topType other than 1.
	 */
	private int topIndex=-1;
	/**
	 * The load-more listener treats a page of fewer than 10 posts as the last page.
	 */
	private int lastSize; // 上次刷新的数据
	/**
	 * Re-read on every onStart, so the post button sees a login made on another screen.
	 */
	private TUser user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The drawer and its content view are set up before super.onCreate and initView, because
		// initView looks up views inside that content.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT);
		mMenuDrawer.setContentView(R.layout.activity_main_circle);
		super.onCreate(savedInstanceState);
		ApplicationUtil.addActivity(this);
		initView();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		user = UserUtils.getUserInfo(getApplicationContext());
	}

	private void initView()
	{
		circle_ll.setClickable(false);
		title_tv.setText("圈子");
		failure_ll = (LinearLayout) findViewById(R.id.mainCircle_failure_ll);
		// Retry from the failure view starts again from page 1 in replace mode.
		findViewById(R.id.mainCircle_failure_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				head_foot = true;
				pageNO = 1;
				getDongtaiData(false);
			}
		});
		circle_iv.setImageResource(R.drawable.maintab_circle_selected);
		ptrList = (PullToRefreshListView) findViewById(R.id.mainCircle_ptrList);
		ImageView post_iv = (ImageView) findViewById(R.id.circle_post_iv);
		data = new ArrayList<TPost>();
		adapter = new GroupListAdapter(this, data);
		ptrList.setAdapter(adapter);
		ListView lv = ptrList.getRefreshableView();
			View view = getLayoutInflater().inflate(R.layout.circle_header, null);
			headImg = (ImageView) view.findViewById(R.id.circle_header_imageview);
			// Static, so it is rebuilt on each initView. RGB_565 stores two bytes per pixel, half
			// of ARGB_8888.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_default)
			.showImageForEmptyUri(R.drawable.image_default)
			.showImageOnFail(R.drawable.image_default)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			// The header view takes one list position, and the item click listener shifts
			// positions to allow for it.
			lv.addHeaderView(view);
			ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView)
				{
					head_foot = true;
					pageNO = 1;
					getDongtaiData(false);
				}
			});
			post_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					Intent it = null;
					// Request code 1 pairs with the check in onActivityResult.
					if(user == null)
					{
						it = new Intent(MainCircleActivity.this, LoginRegisterActivity.class);
					}else{
						it = new Intent(MainCircleActivity.this, ReleaseActivity.class);
						it.putExtra("postbarid", "PB_20160521180719563_005d4efb-3b10-4d54-9189-75ab2105828c");
						it.putExtra("postbarname", "天津");
					}
					it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(it, 1);
				}
			});
			ptrList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() 
				{
					head_foot = false;
					// When the last page held fewer than 10 posts, only a toast is shown and no
					// request is sent.
					if (lastSize < 10) 
					{
						Toast.makeText(MainCircleActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
					}else{
						pageNO++;
						getDongtaiData(false);
					}
				}
			});
			ptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					// Positions count the pull-to-refresh header and the added header view. Position 1
					// opens the header picture's post while it shows, and position 2 maps to data item 0.
					int postion = position-1;
					TPost post = null;
					if (postion > 0) {
						// For example, position 3 gives postion 2 and opens data.get(1). Position
						// 1 while the header picture is hidden opens nothing.
						post = data.get(postion-1);
					} else if (postion == 0 && headImg.getVisibility() == View.VISIBLE) {
						post = headPost;
					}
					if (post != null) 
					{
						Intent it = new Intent(MainCircleActivity.this, GroupPostsActivity.class);
							it.putExtra("postid", post.getPostId());
							it.putExtra("userid", post.getUserId());
							it.putExtra("posttitle", post.getTitle());
							it.putExtra("summary", post.getSummary());
							it.putExtra("postbarid", post.getPostBarId());
							// A null or empty address sends an empty imgurl. Otherwise the first address
							// from DownloadPicUtils is prefixed with the getImage URL.
							if (TextUtils.isEmpty(post.getImgAddress())) {
								it.putExtra("imgurl", "");
							} else {
								it.putExtra("imgurl", UrlUtils.url("getImage")+DownloadPicUtils.getImgAddress(post.getImgAddress()).get(0));
							}
						startActivity(it);
					}
				}
			});
			// Only this first load passes isShow as true. Every later reload passes false.
			getDongtaiData(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the release screen answers result code 1 to request 1. Other results
		// leave the list as it is.
		switch (resultCode) 
		{
			case 1:
				if(requestCode == 1)
				{
					head_foot = true;
					pageNO = 1;
					getDongtaiData(false);
				}
				break;
		}
	}
	
	/**
	 * Sends the current pageNO and the fixed bar id to post_getPostsByCircle. The answer comes
	 * back as task 1.
	 */
	private void getDongtaiData(boolean isShow)
	{
		HashMap<String,String> map = new HashMap<String,String>();
			map.put("PAGENO", String.valueOf(pageNO));
			map.put("POSTBARID", "PB_20160521180719563_005d4efb-3b10-4d54-9189-75ab2105828c");
		getData(this, UrlUtils.url("post_getPostsByCircle"), map, 1, isShow);
	}
	
	@Override
	protected void updateUI(int whichtask, String results)
	{
		if (whichtask == 1) 
		{
			// Any task-1 answer hides the failure view, even one whose return code is not a
			// success.
			failure_ll.setVisibility(View.GONE);
			ReturnData returnData = JSON.parseObject(results, ReturnData.class);
			if (returnData.getRETURN_CODE().equals("0001")) 
			{
				if (head_foot) 
				{
					// Hiding the header here makes the block at the end of this method check the
					// first post of the new page.
					data.clear();
					headImg.setVisibility(View.GONE);
				}
				List<TPost> posts = JSON.parseArray(returnData.getDATA(), TPost.class);
				// A missing DATA array counts as an empty page, so lastSize becomes 0 and
				// load-more stops.
				if (posts == null)
					posts = new ArrayList<TPost>();
				lastSize = posts.size();
				// Example: topTypes 1,1,0 break at i=2 and give topIndex 1. Toptypes 0,1 give -1.
				// Later pages keep the page-1 value.
				if (pageNO == 1 && posts != null) 
				{
					topIndex = -1;
					for (int i=0; i<posts.size(); i++) 
					{
						TPost tp= posts.get(i);
						if (tp.getTopType()!=1) 
						{
							topIndex=i-1;
							break;
						}
					}
				}
				adapter.setTopData(topIndex);
				data.addAll(posts);
				adapter.notifyDataSetChanged();
				ptrList.onRefreshComplete();
			} else 
			{
				ptrList.onRefreshComplete();
				// A failed load-more steps pageNO back. A failed refresh keeps the old list and
				// page.
				if (!head_foot)
					pageNO--;
			}
		} else if (whichtask == 10) 
		{
			// Task 10 stores the returned DATA as the un-login club, saves the current user and
			// then calls clearAllActivity.
			ReturnData returnData = JSON.parseObject(results, ReturnData.class);
			if (returnData.getRETURN_CODE().equals("0001")) 
			{
				UserUtils.setUnLoginSpecialClub(getApplicationContext(), returnData.getDATA());
				UserUtils.setUserInfo(getApplicationContext(), user);
				clearAllActivity();
			}
		} else if (whichtask == 12) 
		{
			// Task 12 fills the post, follow and fan counters from the returned user.
			ReturnData returnData = JSON.parseObject(results, ReturnData.class);
			if ("0001".equals(returnData.getRETURN_CODE())) 
			{
				TUser user = JSON.parseObject(returnData.getDATA(), TUser.class);
				tv_dynamic.setText(user.getPostNum() + "");
				tv_follow.setText(user.getFollowNum() + "");
				tv_fans.setText(user.getFansNum() + "");
			}
		}
		// Runs after every task. While the header is hidden, a first post with isBigPic 1 moves
		// out of the list into the header picture. Any other first post leaves the header hidden.
		if (headImg.getVisibility() == View.GONE) 
		{
			if (data.size()>0) 
			{
				if (data.get(0).getIsBigPic()==1) 
				{
					headPost = data.get(0);
					// Only the first of the '|'-separated addresses is used, so "a.jpg|b.jpg"
					// loads "a.jpg".
					String imageUrl = data.get(0).getImgAddress().split("\\|")[0];
					DownloadPicUtils.noDefaultDownloadImage(imageUrl, headImg);
					// The post leaves data and survives only as headPost, which item position 1
					// opens.
					data.remove(0);
					adapter.notifyDataSetChanged();
					headImg.setVisibility(View.VISIBLE);
				} else
				{
					headImg.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected void updateUINoData(int whichtask) 
	{
		super.updateUINoData(whichtask);
		if (whichtask == 1) 
		{
			ptrList.onRefreshComplete();
			// The failure view appears only when the first page fails. A failed load-more keeps
			// the posts already shown and asks for the same page again.
			if (pageNO == 1) 
			{
				failure_ll.setVisibility(View.VISIBLE);
			} else {
				pageNO--;
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// This page-start call pairs with the page-end call in onPause, both using the same page
		// name.
		MobclickAgent.onPageStart("圈子");
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("圈子");
	}
}
