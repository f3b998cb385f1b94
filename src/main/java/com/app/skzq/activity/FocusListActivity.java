/*
 * Shows the paged list of users that a given user follows, loaded from the "user_getFollows"
 * endpoint. The list is refreshed by pulling down, extended by scrolling to the last row, or
 * reloaded from the failure view. Each request goes through getListData to CommonActivity.getData
 * as task 1. The reply arrives in updateUI, which parses it and either replaces or appends rows
 * depending on head_foot. Tapping a row opens PersonPageActivity for the followed user.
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

public class FocusListActivity extends CommonActivity {

	private PullToRefreshListView ptrList;
	/**
	 * 1-based number of the page last requested; reset to 1 on refresh or reload and advanced only
	 * when the previous page came back with at least 10 rows.
	 */
	private int page = 1;
	private List<TTalk> follow_list;
	private FollowListAdapter adapter;
	private int lastSize;
	private RelativeLayout rl_nodata, rl_fail;
	/**
	 * True when the next reply must replace the rows (first load, pull-down, reload button), false
	 * when it must be appended after reaching the last row.
	 */
	private boolean head_foot = true;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_followlist);
		super.onCreate(savedInstanceState);

		// Whose follows are listed; sent as USERID with every page request.
		userId = getIntent().getStringExtra("userId");
		commonTitle_title_tv.setText("关注");

		initView();
	}

	private void initView() {
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_followlist_nodata);
		rl_fail = (RelativeLayout) findViewById(R.id.rl_loadfail);
		((TextView) findViewById(R.id.tv_list_fail)).setText("您尚未有关注过别人");

		ptrList = (PullToRefreshListView) findViewById(R.id.mainCircle_ptrList);

		follow_list = new ArrayList<TTalk>();
		adapter = new FollowListAdapter(this, follow_list, false);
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
				// lastSize is the row count of the last page (0 when it was empty). For example, 7
				// rows shows the toast and leaves page unchanged, while 10 rows requests page + 1.
				if (lastSize < 10) {
					Toast.makeText(FocusListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				} else {
					page++;
					getListData(page);
				}
			}
		});
		ptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position counts the pull-to-refresh header row, so position 1 maps to
				// follow_list index 0.
				TTalk item = follow_list.get(position - 1);
				if (item != null) {
					Intent intent = new Intent(FocusListActivity.this, PersonPageActivity.class);
					intent.putExtra("userId", item.getToUserId());
					intent.putExtra("userName", item.getToUserName());
					intent.putExtra("summary", item.getToSummary());
					intent.putExtra("logo", item.getToImgAddress());
					startActivity(intent);
				}
			}
		});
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

	private void getListData(int page) {
		String url = UrlUtils.url("user_getFollows");
		Map<String, String> params = new HashMap<String, String>();
		// The page parameter shadows the field, so the number sent is the one the caller passed.
		params.put("PAGENO", page + "");
		params.put("USERID", userId);
		getData(FocusListActivity.this, url, params, 1, head_foot);
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		// A failed request hides both the list and the empty view and shows the failure view,
		// whose reload button restarts from page 1.
		ptrList.onRefreshComplete();

		ptrList.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		rl_fail.setVisibility(View.VISIBLE);
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
		if ("0001".equals(returnData.getRETURN_CODE())) {
			String follows = returnData.getDATA();
			if (follows == null || "".equals(follows) || "[]".equals(follows)) {
				// Setting lastSize to 0 makes the next scroll to the end show the no-more-data
				// toast instead of requesting another page.
				lastSize = 0;
				ptrList.onRefreshComplete();
				// An empty later page keeps the rows already shown; only an empty first page swaps
				// the list for the empty view.
				if (page == 1) {
					ptrList.onRefreshComplete();
					rl_fail.setVisibility(View.GONE);
					ptrList.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.VISIBLE);
				}
			} else {
				rl_fail.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ptrList.setVisibility(View.VISIBLE);
				List<TTalk> users = JSONArray.parseArray(follows, TTalk.class);
				// A refresh drops the old rows before adding the new page, while an append keeps
				// them, so page 2 rows follow page 1.
				if (head_foot) {
					follow_list.clear();
				}
				// Recorded before the rows are added; onLastItemVisible compares it with 10 to
				// decide whether another page may exist.
				lastSize = users.size();
				follow_list.addAll(users);
				adapter.notifyDataSetChanged();
				ptrList.onRefreshComplete();
			}
		} else {
			// Any return code other than "0001" is shown as the empty view, not the failure view.
			ptrList.onRefreshComplete();
			rl_fail.setVisibility(View.GONE);
			ptrList.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.VISIBLE);
		}

	}
}
