/*
 * Shows a paged list of replies for one post, whose id arrives as the "postid" extra, and lets the
 * user open ReplyActivity to add one. getTalkData asks for a page of 10 through CommonActivity's
 * getData as task 1. The result comes back to updateUI or updateUINoData, which fill the replyData
 * list behind the adapter and switch between the list, no-data and failure panels. The pageNo,
 * head_foot and lastSize fields carry the paging state between the refresh listeners and those
 * callbacks.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.ReplyListAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TReply;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.UrlUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplyListActivity extends CommonActivity {
	/**
	 * Page number of the last request. Pull-down, the reload image and a returned reply reset it
	 * to 1, and reaching the list end adds 1.
	 */
	private int pageNo = 1;
	private RelativeLayout rl_fail, rl_nodata;
	private PullToRefreshListView ptrList;
	private List<TReply> replyData = null;
	private ReplyListAdapter adapter;
	private Intent intent;
	private String postId;
	/**
	 * Size of the last non-empty page; a value below 10 marks the last page. It starts at 0, so
	 * scrolling to the end before any page arrives only shows the toast.
	 */
	private int lastSize;
	private String BASE_PATH = "file:///android_asset/";
	/**
	 * True when the next result should replace the list (page 1), false when it should be appended
	 * to it.
	 */
	private boolean head_foot = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_replylist);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("评论");
		initView();
	}

	private void initView() {
		intent = getIntent();
		postId = intent.getStringExtra("postid");

		rl_nodata = (RelativeLayout) findViewById(R.id.rl_followlist_nodata_reply);
		rl_fail = (RelativeLayout) findViewById(R.id.rl_loadfail_reply);
		ptrList = (PullToRefreshListView) findViewById(R.id.mainCircle_ptrList_reply);

		replyData = new ArrayList<TReply>();
		adapter = new ReplyListAdapter(this, replyData);
		ptrList.setAdapter(adapter);
		ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新获得最新数据
				head_foot = true;
				pageNo = 1;
				getTalkData(pageNo);
			}
		});
		ptrList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// 获得历史数据
				head_foot = false;
				// Example: a page of 7 replies leaves lastSize at 7, so reaching the end shows the
				// toast instead of asking for page 2. A full page of 10 asks for the next one.
				if (lastSize < 10) {
					Toast.makeText(ReplyListActivity.this, "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				} else {
					++pageNo;
					getTalkData(pageNo);
				}
			}
		});

		findViewById(R.id.iv_loadRefresh_reply).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						head_foot = true;
						pageNo = 1;
						getTalkData(1);
					}
				});
		findViewById(R.id.et_comment_pic_replylist).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(ReplyListActivity.this,
								ReplyActivity.class);
						it.putExtra("postid", postId);
						it.putExtra("userid", intent.getStringExtra("userid"));
						it.putExtra("postbarid",
								intent.getStringExtra("postbarid"));
						// Request code 1 is matched in onActivityResult, where result code 2
						// triggers a reload.
						startActivityForResult(it, 1);
						overridePendingTransition(R.anim.slide_in_bottom,
								R.anim.slide_out_bottom);
					}
				});

		getTalkData(pageNo);

	}

	private void getTalkData(int page) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PAGENO", String.valueOf(page));
		map.put("POSTID", postId);
		// The page size is fixed at 10, the same threshold onLastItemVisible compares lastSize
		// against.
		map.put("PAGESIZE", "10");
		getData(this, UrlUtils.url("reply_getReplys"), map, 1, false);
	};

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData data = JSONObject.parseObject(result, ReturnData.class);
		if ("0001".equals(data.getRETURN_CODE())) {
			String repliesJson = data.getDATA();
			// An empty later page changes nothing, so the replies already shown stay in place.
			if (repliesJson == null || "".equals(repliesJson) || "[]".equals(repliesJson)) {
				if (pageNo == 1) {
					ptrList.onRefreshComplete();
					rl_fail.setVisibility(View.GONE);
					ptrList.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.VISIBLE);
				}
			} else {
				rl_fail.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ptrList.setVisibility(View.VISIBLE);
				List<TReply> replies = JSONArray.parseArray(repliesJson,
						TReply.class);
				// The list is cleared only here, after the parse, so the old replies stay on
				// screen until new ones are ready.
				if (head_foot) {
					replyData.clear();
				}
				lastSize = replies.size();
				replyData.addAll(replies);
				adapter.notifyDataSetChanged();
				ptrList.onRefreshComplete();
			}
		} else {
			// 返回异常
			ptrList.onRefreshComplete();
			// Any return code other than 0001 shows the no-data panel, not the failure panel.
			rl_fail.setVisibility(View.GONE);
			ptrList.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		ptrList.onRefreshComplete();
		ptrList.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		// Unlike a non-0001 code in updateUI, this path hides both the list and the no-data panel
		// and shows the failure panel.
		rl_fail.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == 2) {
				// The list is cleared directly because head_foot may still be false from the last
				// scroll. Without this, updateUI would append page 1 to the old replies.
				replyData.clear();
				pageNo = 1;
				getTalkData(pageNo);
			}
			break;
		default:
			break;
		}
	}
}
