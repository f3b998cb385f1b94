/*
 * Lists posts from the second-level labels the user follows, paged through
 * post_getPostBySecondLabelId as task 2. getSecondLabel builds a comma-separated list of label ids
 * and a source string. It reads them from the inherited user when one is set, otherwise from the
 * stored un-login values. A pull-down or retry replaces the list and reaching the end appends the
 * next page. Full-screen no-data and load-failure views replace the list when a first page is
 * empty or a request fails. Coming back from the follow-team screen (request 5) rebuilds the
 * labels and reloads page 1.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.MainHomeAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TClubLabel;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.PostType;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainFocusActivity extends CommonMenuActivity {

	/**是满屏加载失败时显示的页面**/
	private RelativeLayout rl_loadfail;
	/**是满屏没数据时显示的页面**/
	private RelativeLayout rl_nodata;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	/**内容列表**/
	private PullToRefreshListView ptrLv;
	/**内容列表的适配器**/	
	private MainHomeAdapter adapter;
	/**用于存放帖子列表信息的list**/
	private List<TPost> list;
	
	/**
	 * Reused for each item click. It holds the last Intent that was built.
	 */
	private Intent intentPost;
	/* 数据相关 */
	/** pageNO */
	private int pageNO = 1;
	/** 上拉下拉 */
	private boolean head_foot = true;
	/** 上次刷新的数据 */
	private int lastSize;
	/** 轮播图图片的ImageView **/
	private ImageView headImg;
	/** 关注二级分类 */
	private String followLabel;
	/** 二级分类id */
	private String secondlabel;
	/** 用户来源 */
	private String source;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The drawer content is set before super.onCreate. getSecondLabel runs before initView
		// because initView's first request sends secondlabel and source.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT);
		mMenuDrawer.setContentView(R.layout.activity_mainfocus);
		super.onCreate(savedInstanceState);
		ApplicationUtil.addActivity(this);
		getSecondLabel();
		initView();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	/**获取关注二级分类*/
	private void getSecondLabel()
	{
		// Reset first, so a user with no followed labels sends an empty SECONDLABELID.
		secondlabel = "";
		StringBuilder sb = new StringBuilder();
		if (user != null) 
		{
			followLabel = user.getFollowLabel();
			source = user.getSource();
		} else 
		{
			source = SharedPreferencesUtil.search(getApplicationContext(), "un_source");
			followLabel = UserUtils.getUnloginSecondLabel(getApplicationContext());
		}
		if (followLabel != null && !"".equals(followLabel)) 
		{
			// 取用户关注的二级分类id
			try 
			{
				// Labels with ids A, B and C give "A,B,C", with no trailing comma.
				List<TClubLabel> labels = JSONObject.parseArray(followLabel, TClubLabel.class);
				for (int i = 0; i < labels.size(); i++) 
				{
					TClubLabel tc = labels.get(i);
					if (i == labels.size() - 1) 
					{
						sb.append(tc.getSecondLabelId());
					} else {
						sb.append(tc.getSecondLabelId() + ",");
					}
				}
			} catch (Exception e) {
			}
			secondlabel = sb.toString();
		}
		// A missing source or the literal text "null" becomes an empty string, so SOURCE is never
		// sent as either.
		if (source == null || "null".equals(source))
		{
			source = "";
		}
	}
	
	private void initView()
	{
		focus_iv.setImageResource(R.drawable.guanzhu_icon_pre);
		title_tv.setText("关注");
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata_focus);
		rl_loadfail = (RelativeLayout) findViewById(R.id.rl_loadfail_focus);
		// The retry button on the load-failure view reloads page 1 in replace mode with the
		// progress indicator shown.
		findViewById(R.id.iv_loadRefresh_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				head_foot = true; // 是否上拉下拉
				pageNO = 1;
				getRecommendData(true);
			}
		});
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata_subinfo_focus);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata_subinfo_focus);
		// The header's search text is shown as a link that opens the follow-team screen for
		// request 5.
		TextView tv_edit = (TextView) findViewById(R.id.commonMenuHead_homeSearch_tv);
		tv_edit.setTextColor(Color.parseColor("#5080D8"));
		tv_edit.setVisibility(View.VISIBLE);
		tv_edit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(MainFocusActivity.this, FocusTeamActivity.class);
				startActivityForResult(intent, 5);
			}
		});
		ptrLv = (PullToRefreshListView) findViewById(R.id.fragmentHome_ptrLv_focus);
		list = new ArrayList<TPost>();
		
		adapter = new MainHomeAdapter(getApplicationContext(), list);
		ptrLv.setAdapter(adapter);
		
		ListView lv = ptrLv.getRefreshableView();
			View view = getLayoutInflater().inflate(R.layout.circle_header, null);
			headImg = (ImageView) view.findViewById(R.id.circle_header_imageview);
			// The header picture takes list position 1 after the pull-to-refresh header, so list
			// items start at position 2.
			lv.addHeaderView(view);
		
		ptrLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				// Positions 0 and 1 are headers and do nothing. Position 2 maps to list.get(0).
				if (position>1) 
				{
					int s=position-2;
					int postType = list.get(s).getPostType();
					// Video posts also get isNew set to true. Every type other than video, picture
					// and special opens the general post screen.
					if(postType == PostType.VIDEO) {//纯视频
						intentPost = new Intent(MainFocusActivity.this, VideoPostActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intentPost.putExtra("isNew", true);
					}else if(postType == PostType.PIC){//轮播图
						intentPost = new Intent(MainFocusActivity.this, PicPostActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}else if(postType == PostType.SPECIAL){//专题帖子
						intentPost = new Intent(MainFocusActivity.this, HomeSubjectActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}else{//除了以上三种的其他帖子类型
						intentPost = new Intent(MainFocusActivity.this, HomePostActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
					intentPost.putExtra("postId", list.get(s).getPostId());
					intentPost.putExtra("title", list.get(s).getTitle());
					intentPost.putExtra("summary", list.get(s).getSummary());
					intentPost.putExtra("touserid", list.get(s).getUserId());
					intentPost.putExtra("postbarId", list.get(s).getPostBarId());
					// The first '|'-separated image address is prefixed with the getImage URL. A
					// null or empty address sends an empty imgUrl.
					if (list.get(s).getImgAddress()!=null && !list.get(s).getImgAddress().isEmpty()) 
					{
						intentPost.putExtra("imgUrl", UrlUtils.url("getImage")+list.get(s).getImgAddress().split("\\|")[0]);
					} else 
					{
						intentPost.putExtra("imgUrl", "");
					}
					startActivity(intentPost);
				}
			}
		});
		ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				head_foot = true;
				pageNO = 1;
				getRecommendData(false);
			}
		});
		
		ptrLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				head_foot = false;
				// Below 10 posts on the last page nothing is fetched and nothing is shown.
				// head_foot is still switched to append mode.
				if (lastSize >= 10) {
					pageNO++;
					getRecommendData(false);
				} 
			}
		});
		
		rl_nodata.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The label text tells the two no-data states apart. The text set when labels
				// exist retries the load, and the other one opens the follow-team screen.
				String str = tv_nodata.getText().toString();
				if ("暂无信息".equals(str)) 
				{
					head_foot = true;
					pageNO = 1;
					getRecommendData(true);
				} else 
				{
					Intent intent = new Intent(MainFocusActivity.this, FocusTeamActivity.class);
					startActivityForResult(intent, 5);
				}
			}
		});	
		getRecommendData(true);
	}
	
	/**
	 * 获取关注数据
	 */
	private void getRecommendData(boolean isShow)
	{
		// The answer comes back as task 2. getApplicationContext is passed as the context.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PAGENO", pageNO + "");
		map.put("SECONDLABELID", secondlabel);
		map.put("SOURCE", source);
		getData(getApplicationContext(), UrlUtils.url("post_getPostBySecondLabelId"), map, 2, isShow);
	}

	@Override
	protected void updateUI(int whichtask, String results) 
	{
		super.updateUI(whichtask, results);
		// Parsed once for every task, before the task is checked.
		ReturnData rd = JSONObject.parseObject(results, ReturnData.class);
		if (whichtask == 2) 
		{
			if ("0001".equals(rd.getRETURN_CODE())) 
			{
				if (head_foot) 
				{
					list.clear();
					headImg.setVisibility(View.GONE);
				}
				ptrLv.onRefreshComplete();
				List<TPost> posts = JSONArray.parseArray(rd.getDATA(), TPost.class);
				// A missing or empty page is handled by page number. Page 1 swaps the list for the
				// no-data view, and later pages only add nothing.
				if (posts == null || posts.size() == 0) 
				{
					if (pageNO == 1) 
					{
						rl_loadfail.setVisibility(View.GONE);
						ptrLv.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.VISIBLE);
						// With no followed labels, the no-data view invites the user to add
						// follows. Otherwise it shows the plain no-information state.
						if (secondlabel == null || "".equals(secondlabel)) 
						{
							iv_nodata.setImageResource(R.drawable.tianjiaguanzhu_button);
							tv_nodata.setText("您还未添加关注，点一下试试~");
						} else 
						{
							iv_nodata.setImageResource(R.drawable.icon_contentno);
							tv_nodata.setText("暂无信息");
						}
					} 
					else 
					{
						rl_loadfail.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.GONE);
						ptrLv.setVisibility(View.VISIBLE);
						// lastSize becomes 0 here, so later scrolls to the end stop requesting
						// pages.
						lastSize = posts.size();
						list.addAll(posts);
						adapter.notifyDataSetChanged();
					}
				} 
				else 
				{
					rl_loadfail.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					ptrLv.setVisibility(View.VISIBLE);
					lastSize = posts.size();
					list.addAll(posts);
					adapter.notifyDataSetChanged();
				}
				
			} 
			else 
			{
				// A non-success code only stops the refresh animation. The list, page number and
				// views stay unchanged.
				ptrLv.onRefreshComplete();
			}
		} 
		else if (whichtask == 10) 
		{
			ReturnData userData = JSON.parseObject(results, ReturnData.class);
			if (userData.getRETURN_CODE().equals("0001")) 
			{
				UserUtils.setUnLoginSpecialClub(getApplicationContext(), userData.getDATA());
				UserUtils.setUserInfo(getApplicationContext(), user);
				clearAllActivity();
			}
		}
		else if (whichtask == 12) 
		{
			ReturnData countData = JSON.parseObject(results, ReturnData.class);
			if ("0001".equals(countData.getRETURN_CODE())) {
				String data = countData.getDATA();
					TUser tu = JSONObject.parseObject(data, TUser.class);
					tv_dynamic.setText(tu.getPostNum()+"");
					tv_follow.setText(tu.getFollowNum()+"");
					tv_fans.setText(tu.getFansNum()+"");
			}
		}
	}

	@Override
	protected void updateUINoData(int whichtask) 
	{
		super.updateUINoData(whichtask);
		if (whichtask == 2) 
		{
			ptrLv.onRefreshComplete();
			// Any failed task-2 load hides the list behind the full-screen failure view, whatever
			// the page.
			ptrLv.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
			rl_loadfail.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the follow-team screen re-reads the user, rebuilds the labels and
		// reloads page 1 without the progress indicator.
		if (requestCode == 5) 
		{
			user = UserUtils.getUserInfo(getApplicationContext());
			pageNO = 1;
			head_foot = true;
			getSecondLabel();
			getRecommendData(false);
		}
	}
}
