/*
 * Shows one page at a time of the users who follow the user whose id arrives in the "userId"
 * extra, with pull-down refresh and load-more at the list end. Every request goes through
 * getListData, which calls the inherited getData as task 1. Replies land in updateUI and failures
 * in updateUINoData. Both use head_foot and page, set by whichever gesture started the request, to
 * choose between replacing the list and appending to it, and to pick among the list, no-data and
 * failure layouts.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.FollowListAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TTalk;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.UrlUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowListActivity extends CommonActivity {

	private PullToRefreshListView ptrList;
	private RelativeLayout rl_nodata;
	private RelativeLayout rl_fail;
	private List<TTalk> follow_list;
	private FollowListAdapter adapter;
	/**
	 * Page number of the latest request. It is reset to 1 on refresh or retry and raised by one
	 * for each load-more.
	 */
	private int page = 1;
	//操作标识，用来表示本次获取数据的操作，刷新是true，加载是false
	private boolean head_foot = true;
	private String userId;
	/**
	 * Size of the latest non-empty batch, or 0 after an empty reply. Load-more only fires while it
	 * is at least 10, so a batch under 10 counts as the last page.
	 */
	private int lastSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_followlist);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		commonTitle_title_tv.setText("粉丝");	
		initView();
	}

	private void initView() {
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_followlist_nodata);
		rl_fail = (RelativeLayout) findViewById(R.id.rl_loadfail);
		TextView tv_nodata = (TextView) findViewById(R.id.tv_list_fail);
		tv_nodata.setText("抱歉,还没有人关注您");
		ptrList = (PullToRefreshListView) findViewById(R.id.mainCircle_ptrList);
		follow_list = new ArrayList<TTalk>();
		adapter = new FollowListAdapter(this, follow_list,true);
		ptrList.setAdapter(adapter);
		
		ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				head_foot = true;
				page = 1;
				getListData(page);
			}
		});
		
		ptrList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				head_foot = false;
				// Example: a 10-item batch requests page 2, while a 7-item batch only shows the
				// "no more data" toast.
				if (lastSize < 10) {
					Toast.makeText(FollowListActivity.this, "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				} else {
					page++;
					getListData(page);
				}
			}
		});
		ptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting 1 turns the list view position into a follow_list index.
				TTalk tTalk = follow_list.get(position-1);
				if(tTalk != null){
					Intent intent = new Intent(FollowListActivity.this,PersonPageActivity.class);
					intent.putExtra("userId", tTalk.getUserId());
					intent.putExtra("userName", tTalk.getUserName());
					intent.putExtra("summary", tTalk.getSummary());
					intent.putExtra("logo", tTalk.getImgAddress());
					startActivity(intent);
				}
			}
		});
		// Retry button on the failure layout. It reloads from page 1 as a refresh, so the old rows
		// are cleared.
		findViewById(R.id.iv_loadRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				head_foot = true;
				page = 1;
				getListData(1);
			}
		});
		getListData(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The parameter shadows the page field, but every caller passes the field's current value or
	 * 1.
	 */
	private void getListData(int page) {
		String url = UrlUtils.url("user_getFans");
		Map<String, String> map = new HashMap<String, String>();
		map.put("PAGENO", page+"");
		map.put("USERID", userId);
		getData(this, url, map, 1, head_foot);
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		ptrList.onRefreshComplete();
		ptrList.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		// A network failure hides both the list and the no-data layout, whatever was loaded
		// before.
		rl_fail.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
		String result_code = returnData.getRETURN_CODE();
		// "0001" is the only code treated as success.
		if("0001".equals(result_code)){
			String data = returnData.getDATA();
			// null, an empty string and an empty JSON array are all treated as "no rows".
			if(data != null && !"".equals(data) && !"[]".equals(data)){
				rl_fail.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ptrList.setVisibility(View.VISIBLE);
				List<TTalk> loadList = JSONArray.parseArray(data,TTalk.class);
				// A refresh replaces the rows, while a load-more appends to them.
				if(head_foot){
					follow_list.clear();
				}
				lastSize = loadList.size();
				follow_list.addAll(loadList);
				adapter.notifyDataSetChanged();
				ptrList.onRefreshComplete();
			}else{
				// Setting 0 stops further load-more attempts until a refresh brings a batch again.
				lastSize = 0;
				ptrList.onRefreshComplete();
				// An empty later page keeps the rows already shown. Only an empty first page
				// switches to the no-data layout.
				if ( page == 1) {
					ptrList.onRefreshComplete();
					rl_fail.setVisibility(View.GONE);
					ptrList.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// Any non-success code shows the no-data layout, not the failure one.
			ptrList.onRefreshComplete();
			rl_fail.setVisibility(View.GONE);
			ptrList.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.VISIBLE);
		}
	}
}
