/*
 * Shows the posts of one source, named by the launching intent's "name" extra, in a
 * pull-to-refresh list, lets the user search within it, and toggles whether that name is in a
 * comma-separated subscription list. getPostsData sends a task-1 request, and updateUI either
 * replaces the list or appends a page. It replaces when head_foot is true, which pull-down, search
 * and clearing the search set; it appends when head_foot is false, which reaching the last item
 * sets. The search values title, searchType and searchBarId stay in fields, so refresh, paging and
 * retry repeat the active search. A subscription change goes to the stored user plus a task-2
 * server update when logged in, or to the "un_source" preference otherwise. On exit the launching
 * intent comes back with result code 2, flagged "isChange" when the state differs from the start.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.MainHomeAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.PostType;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubInfoActivity extends CommonActivity implements View.OnClickListener{
	
	private PullToRefreshListView lv_subinfo;
	private MainHomeAdapter adapter;
	private List<TPost> list;
	private RelativeLayout rl_search,rl_nodata,rl_loadfail;
	private TextView tv_search;
	/**
	 * pageNO is the 1-based page sent as PAGENO; lastSize is how many posts the last page
	 * returned, and a value below 10 stops further paging.
	 */
	private int pageNO = 1,lastSize;
	/**
	 * head_foot true makes the next successful task-1 result clear the list before adding; false
	 * appends to it.
	 */
	private boolean head_foot = true,isFirst,isSub;
	private String title;
	private int searchType = 1;// 搜索类型与圈子，刷新和翻页沿用
	/**
	 * Stays "" unless the active search came from a navigation item, whose postbarId it then
	 * holds.
	 */
	private String searchBarId = "";
	/**
	 * subIntent is the launching intent, reused as the result intent on exit, so the caller gets
	 * its own extras back.
	 */
	private Intent intentPost,subIntent;
	private ImageView iv_sub,headImg;
	/**
	 * source is the comma-separated list of subscribed names, for example "A,B".
	 */
	private String name,num,userId,source;
	private TUser userInfo;
	private TextView tv_num;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_subinfo);
		super.onCreate(savedInstanceState);
		subIntent = getIntent();
		name = subIntent.getStringExtra("name");
		num = subIntent.getStringExtra("num");
		initView();
		readSubState();
	}

	private void initView() {
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata_subinfo);
		rl_loadfail = (RelativeLayout) findViewById(R.id.rl_loadfail_subinfo);
		lv_subinfo = (PullToRefreshListView) findViewById(R.id.lv_subinfo);
		rl_search = (RelativeLayout) findViewById(R.id.rl_sub_search);
		tv_search = (TextView) findViewById(R.id.tv_sub_search);
		
		rl_search.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		
		findViewById(R.id.sub_top_rl).setOnClickListener(this);
		iv_sub = (ImageView) findViewById(R.id.sub_select_iv);
		iv_sub.setOnClickListener(this);
		
		CircleImageView iv_logo = (CircleImageView) findViewById(R.id.iv_subinfo_logo);
		TextView tv_name = (TextView) findViewById(R.id.tv_subinfo_name);
		tv_num = (TextView) findViewById(R.id.tv_subinfo_num);
		//初始化headview
		if(name != null){
			// The logo is fetched from the path "logo/" + name + ".png", so a name of "X" loads
			// "logo/X.png".
			DownloadPicUtils.homeDownloadImage("logo/"+name+".png", iv_logo);
			tv_name.setText(name);
			tv_num.setText("订阅"+num);
		}
		list = new ArrayList<TPost>();
		// The adapter shares this list object, so updateUI changes the list and then calls
		// notifyDataSetChanged.
		adapter = new MainHomeAdapter(getApplicationContext(), list);
		lv_subinfo.setAdapter(adapter);
		ListView lv = lv_subinfo.getRefreshableView();
		View header = getLayoutInflater().inflate(R.layout.circle_header, null);
		headImg = (ImageView) header.findViewById(R.id.circle_header_imageview);
		lv.addHeaderView(header);
		
		lv_subinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0 and 1 are treated as header rows, so post i sits at row i+2; tapping row
				// 2 opens list.get(0).
				if(position <= 1){
					
				}else{
					int postType = list.get(position-2).getPostType();
					// Video, picture and special posts each open their own screen; any other
					// postType opens HomePostActivity.
					if(postType == PostType.VIDEO){
						//视频
						intentPost = new Intent(SubInfoActivity.this,VideoPostActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intentPost.putExtra("isNew", true);
					}else if(postType == PostType.PIC){
						intentPost = new Intent(SubInfoActivity.this,PicPostActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}else if(postType == PostType.SPECIAL){
						//专题
						intentPost = new Intent(SubInfoActivity.this,HomeSubjectActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}else{
						intentPost = new Intent(SubInfoActivity.this,HomePostActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
					intentPost.putExtra("postId", list.get(position-2).getPostId());
					intentPost.putExtra("title", list.get(position-2).getTitle());
					intentPost.putExtra("summary", list.get(position-2).getSummary());
					intentPost.putExtra("touserid", list.get(position-2).getUserId());
					intentPost.putExtra("postbarId", list.get(position-2).getPostBarId());
					if(list.get(position-2).getImgAddress() != null && !list.get(position-2).getImgAddress().isEmpty()){
						// Only the first '|'-separated image is passed, prefixed with the getImage
						// URL, so "a.jpg|b.jpg" sends the URL plus "a.jpg".
						intentPost.putExtra("imgUrl", UrlUtils.url("getImage")+list.get(position-2).getImgAddress().split("\\|")[0]);
					}else{
						intentPost.putExtra("imgUrl", "");
					}
					startActivity(intentPost);
				}
			}
		});

		lv_subinfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				head_foot = true;//下拉刷新标志
				// Resetting to page 1 together with head_foot true makes the result replace the
				// list instead of appending.
				pageNO=1;
				getPostsData(title,searchType,searchBarId,false);
			}
		});

		lv_subinfo.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				head_foot = false;//上拉刷新标志
				// pageNO is not advanced here, so scrolling again after a short page only repeats
				// the toast.
				if(lastSize < 10){//当返回的数据小于10
					Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				}else{
					pageNO = pageNO + 1;
					getPostsData(title,searchType,searchBarId,false);
				}
			}
		});
		
		//网断重连
		findViewById(R.id.iv_loadRefresh_subinfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry repeats the current search with isShow true, as the first load does.
				getPostsData(title,searchType,searchBarId,true);
			}
		});
		
		// The first load is page 1 with no title, so no TITLE parameter is sent.
		getPostsData(null,1,"",true);
	}

	private void readSubState() {
		//判断资源项是否包含这一项
		String user = SharedPreferencesUtil.search(SubInfoActivity.this, "user");
		// An empty "user" value means no stored login, so the guest list in "un_source" is read
		// instead.
		if(!"".equals(user)){
			userInfo = JSON.parseObject(user, TUser.class);
			if(userInfo != null){
				userId = userInfo.getUserId();
				source = userInfo.getSource();
			}
			// isSub true means the name is absent from the comma list, so the next click adds it.
			// isFirst keeps that starting value for the comparison on exit.
			if(source != null && !"".equals(source)){
				// Membership is an exact match among comma-separated entries: name "B" in "A,B"
				// leaves isSub false.
				if(!Arrays.asList(source.split(",")).contains(name)){
					isFirst = true;
					isSub = true;
					iv_sub.setImageResource(R.drawable.bt_subed);
				}
			}else{
				isFirst = true;
				isSub = true;
				iv_sub.setImageResource(R.drawable.bt_subed);
			}
		}else{
			source = SharedPreferencesUtil.search(getApplicationContext(), "un_source");
			if(source != null && !"".equals(source)){
				if(!Arrays.asList(source.split(",")).contains(name)){
					isFirst = true;
					isSub = true;
					iv_sub.setImageResource(R.drawable.bt_subed);
				}
			}else{
				isFirst = true;
				isSub = true;
				iv_sub.setImageResource(R.drawable.bt_subed);
			}
		}
	}

	
	/**
	 * 解析接口返回的图片多幅用|分开
	 */
	private ArrayList<String> getImgAddress(String imageAddress){
		// Splits on '|': "a|b" gives [a, b]; "a|" gives [a] because nothing follows the bar; "|b"
		// gives ["", b]; an empty string gives an empty list.
		StringBuilder sb = new StringBuilder();
		char[] c = imageAddress.toCharArray();
		ArrayList<String> imgAddress = new ArrayList<String>();
		for(int i=0;i<c.length;i++){
			if(!String.valueOf(c[i]).equals("|")){//如果不是|，添加
				sb.append(c[i]);
				// The final segment has no closing '|', so it is flushed when the last character
				// is reached.
				if(i == c.length -1){//如果是最后一个
					imgAddress.add(sb.toString());
				}
			}else{//如果是|，进入图片集合
				imgAddress.add(sb.toString());
				sb.delete(0, sb.length());
			}
		}
		return imgAddress;
	}
	
	private void getPostsData(String title,int type,String postBarId,boolean isShow){
		Map<String, String> params = new HashMap<String, String>();
		params.put("PAGENO", String.valueOf(pageNO));
		params.put("POSTBARID", postBarId);
		// SOURCE is always the source name from the launching intent, so every query stays within
		// this source.
		params.put("SOURCE", name);
		params.put("TYPE", type + "");
		// TITLE is sent only for a search; refresh, paging and retry pass it while the search is shown.
		if(title != null)
		params.put("TITLE", title);
		// Task id 1 sends the reply to the whichtask == 1 branches of updateUI and updateUINoData.
		getData(getApplicationContext(), UrlUtils.url("post_getNews"), params, 1,isShow);
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
		if(whichtask == 1){
			// Only "0001" counts as success; any other code just ends the refresh animation.
			if("0001".equals(returnData.getRETURN_CODE())){
				if(head_foot){//如果是下拉刷新
					list.clear();
					// The header image is hidden on each replacing load.
					headImg.setVisibility(View.GONE);
				}
				lv_subinfo.onRefreshComplete();
				List<TPost> posts = JSONArray.parseArray(returnData.getDATA(), TPost.class);
				if(posts == null || posts.size() == 0){
					// An empty first page shows the no-data view in place of the list.
					if(pageNO == 1){//如果当前页还为1，无数据
						rl_loadfail.setVisibility(View.GONE);
						lv_subinfo.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.VISIBLE);
					}else{//如果已经不是第一页，是上拉刷新
						rl_loadfail.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.GONE);
						lv_subinfo.setVisibility(View.VISIBLE);
						// An empty later page sets lastSize to 0, so the next last-item event only
						// shows the toast, while pageNO stays at the empty page's number.
						lastSize = posts == null ? 0 : posts.size();
						if(posts != null)
							list.addAll(posts);
						// The adapter gets the title field, which is null when no search is
						// active.
						adapter.setTitle(title);
						adapter.setSource(false);
						adapter.notifyDataSetChanged();
					}
				}else{
					rl_loadfail.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					lv_subinfo.setVisibility(View.VISIBLE);
					lastSize = posts.size();
					list.addAll(posts);
					adapter.setTitle(title);
					adapter.setSource(false);
					adapter.notifyDataSetChanged();
				}
			}else{
				
				lv_subinfo.onRefreshComplete();
			}
		}else{
			// The reply to the task-2 source update reloads the stored user and takes source from
			// it, whatever the return code.
			String user = SharedPreferencesUtil.search(getApplicationContext(), "user");
			if(!"".equals(user)){
				userInfo = JSON.parseObject(user, TUser.class);
			}
			if(userInfo != null)
				source = userInfo.getSource();
		}
		
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		// Only task-1 failures switch to the load-fail view, whose retry button calls getPostsData
		// again.
		if(whichtask == 1){
			lv_subinfo.onRefreshComplete();
			lv_subinfo.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
			rl_loadfail.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sub_search:
			Intent intent = new Intent(SubInfoActivity.this, SubSearchActivity.class);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_sub_search:
			
			// Clearing the search hides this label, resets the search fields to their defaults and
			// reloads page 1 unfiltered.
			tv_search.setVisibility(View.GONE);
			title = null;
			searchType = 1;
			searchBarId = "";
			head_foot = true;
			pageNO = 1;
			getPostsData(null,1, "",false);
			
			break;
			
		case R.id.sub_top_rl:
			// Toggling twice returns isSub to isFirst, so no "isChange" flag is added.
			if(isFirst != isSub)
				subIntent.putExtra("isChange", true);
			setResult(2, subIntent);
			finish();
			break;
		case R.id.sub_select_iv:
			setSourceChanged();
			break;

		default:
			break;
		}	
	}
	
	private void setSourceChanged(){
		StringBuilder sb = new StringBuilder();
		// isSub false means the name is currently in the list, so this branch removes it.
		if(!isSub){//从订阅项中移除当前项
			iv_sub.setImageResource(R.drawable.bt_subed);
			String[] split = source.split(",");
			// A single-entry list becomes empty, whatever that entry is.
			if(split.length == 1){//只有一个订阅项,全部删除
				sb.append("");
			}else{
				// Removing C from "A,B,C" builds "A,B,", which is trimmed further down; removing B
				// builds "A,C".
				for(int i=0;i<split.length;i++){
					if(!split[i].equals(name)){//不是要删除的这一项
						//如果是最后一个
						if(i == split.length-1){
							sb.append(split[i]);
						}else{
							sb.append(split[i]+",");
						}
					}
				}
			}
		}else{//把当前项加入订阅项
			iv_sub.setImageResource(R.drawable.bt_sub);
			if(source != null && !"".equals(source)){
				// Adding: "A" plus B gives "A,B"; an empty or missing source gives just the name.
				sb.append(source).append(","+name);
			}else{
				sb.append(name);
			}
		}
		source = sb.toString();
		// Drops the trailing comma left when the removed entry was the last one.
		if(source.length() != 0 && source.lastIndexOf(",") == source.length()-1){
			source = source.substring(0,source.length()-1);
		}
		// Flips isSub so the next click does the opposite operation.
		isSub = !isSub ? true : false;
		// userId is only set when a stored user was read, so guests go to the else branch; the
		// stored user is updated before the server call.
		if(userId != null){//更新资源项
			userInfo.setSource(source);
			UserUtils.setUserInfo(getApplicationContext(), userInfo);
			updateSource(source);
		}else{//未登录，放在SharedPref
			SharedPreferencesUtil.save(getApplicationContext(), "un_source", source);
		}
	}
	
	private void updateSource(String source){
		Map<String,String> params = new HashMap<String, String>();
		params.put("USERID", userId);
		// A null source is sent as "".
		if(source == null)
			source = "";
		params.put("SOURCE",source);
		// Task id 2 sends the reply to the else branch of updateUI.
		getData(getApplicationContext(), UrlUtils.url("source_updateUserSource"), params, 2,false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; the search screen's back button finishes without a result, so
		// data is null and nothing changes.
		if(requestCode == 1 && data != null){
			title = data.getStringExtra("title");
			String postbarId = data.getStringExtra("postbarId");
			boolean isNavigation = data.getBooleanExtra("isNavigation", false);
			//如果是输入框或输入框旁的搜索，或者输入框下面searchitem
			tv_search.setVisibility(View.VISIBLE);
			tv_search.setText(title);
			pageNO = 1;
			head_foot = true;
			int type = 1;//默认帖子
			// A navigation-item search uses type 2 with that item's postbarId; typed text uses
			// type 1 with an empty postbarId.
			if(isNavigation){//如果是搜索Item
				type = 2;
			}else{
				postbarId = "";
			}
			// Stored so that refresh, paging and retry repeat this search.
			searchType = type;
			searchBarId = postbarId;
			getPostsData(title, type, postbarId, false);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Same result handling as the top bar click.
			if(isFirst != isSub)
				subIntent.putExtra("isChange", true);
			setResult(2, subIntent);
			finish();
		}
		// Returns super.onKeyDown even after finishing on back.
		return super.onKeyDown(keyCode, event);
	}
}
