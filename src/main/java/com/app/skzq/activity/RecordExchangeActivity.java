/*
 * Shows the signed-in user's prize exchange records as a paged list. initView builds the request
 * parameters once and loads page 1. Pull-down reloads from page 1 and pull-up asks for the next
 * page. Every reply comes back through updateUI under task 1, which fills the shared list all and
 * creates or refreshes RecordAdapter. pageNum and lastSize carry paging state between replies, and
 * tapping a row opens a screen chosen by the record's prize type.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.bean.TUserPrizeExchange;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 兑奖记录
 */
public class RecordExchangeActivity extends CommonActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private ListView listView;
	private PullToRefreshView refreshView;

	/**
	 * Rows shown by RecordAdapter and indexed by click position; stays null when no user is signed
	 * in.
	 */
	private List<TUserPrizeExchange> all;
	private RecordAdapter recordAdapter;
	
	private Toast mToast;
	/**
	 * Parameters reused for every page request, with only PAGENO changing; null when no user is
	 * signed in, which onHeaderRefresh checks.
	 */
	private HashMap<String, String> hashMap;
	/**
	 * Next page to request; advanced after every successful reply, even an empty one, and reset to
	 * 1 by pull-down.
	 */
	private int pageNum = 1;
	/**
	 * Size of the last non-empty page; stays 0 until one arrives, so pull-up never sends a request
	 * while hashMap is null.
	 */
	private int lastSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and initView runs afterwards using the
		// commonTitle_ views inherited from CommonActivity.
		setContentView(R.layout.activity_recordexchange);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);// 整体头的颜色
		commonTitle_title_tv.setText("兑奖记录");

		listView = (ListView) findViewById(R.id.recordExchange_listView);
		refreshView = (PullToRefreshView) findViewById(R.id.recordExchange_refreshView);

		TUser tUser = UserUtils.getUserInfo(getApplicationContext());
		if (tUser != null) {
			all = new ArrayList<TUserPrizeExchange>();
			hashMap = new HashMap<>();
			hashMap.put("USERID", tUser.getUserId());
			// FINDID is read from the static MainNewFoundActivity.mall once, here, and reused for
			// every later page.
			hashMap.put("FINDID", MainNewFoundActivity.mall.getFindId());
			hashMap.put("PAGENO", "1");// 页数
			// Task id 1 is the value updateUI and updateUINoData switch on.
			getData(this, UrlUtils.url("prizeExchange_getUserPrizeExchanges"), hashMap, 1,
					true);
		} else {
			mToast = ToastUtil.ToastActivity(mToast, "您还没有登录，请返回主页登录",
					RecordExchangeActivity.this);
		}
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		// listView点击事件
		// 点击时进入兑奖详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes all directly, matching getView, which reads all by the same
				// position.
				TUserPrizeExchange tUserPrizeExchange = all.get(position);
				// A prize type other than 0, 1 or 2 does nothing, and the card-library case passes
				// no record.
				switch (tUserPrizeExchange.getPrizeType()) {
				case 0:// 实物
					Intent intentOrderReality = new Intent(
							RecordExchangeActivity.this,
							OrderRealityDetailsActivity.class);
					intentOrderReality.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intentOrderReality.putExtra("userPrizeExchange",
							tUserPrizeExchange);
					startActivity(intentOrderReality);
					break;
				case 1:// 虚拟
					Intent intentOrderVirtual = new Intent(
							RecordExchangeActivity.this,
							OrderVirtualDetailsActivity.class);
					intentOrderVirtual.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intentOrderVirtual.putExtra("userPrizeExchange",
							tUserPrizeExchange);
					startActivity(intentOrderVirtual);
					break;
				case 2:// 卡库
					startActivity(new Intent(RecordExchangeActivity.this,
							CardLibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
					break;
				}
			}
		});
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		switch (whichtask) {
		case 1:// 兑奖记录列表
			switch (returnData.getRETURN_CODE()) {
			case "0001":// 获取内容成功
				// Both indicators are stopped because this handler serves the first load,
				// pull-down and pull-up alike.
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				List<TUserPrizeExchange> array = JSON.parseArray(returnData.getDATA(), TUserPrizeExchange.class);
				if (array.size() != 0) {
					// A page-1 reply replaces the list and later pages append; an empty page-1
					// reply leaves the old rows in place.
					if (pageNum == 1) {
						all.clear();
					}
					all.addAll(array);
					// The adapter appears with the first non-empty page, so a null recordAdapter
					// below means nothing has been shown yet.
					if (recordAdapter == null) {
						recordAdapter = new RecordAdapter();
						listView.setAdapter(recordAdapter);
					} else {
						recordAdapter.notifyDataSetChanged();
					}
					// For example, a page of 7 rows sets lastSize to 7, so the next pull-up stops
					// without a request because fewer than 10 came back.
					lastSize = array.size();
				} else {
					if (recordAdapter == null) {
						mToast = ToastUtil.ToastActivity(mToast, "您还没有兑换记录",
								RecordExchangeActivity.this);
					} else {
						mToast = ToastUtil.ToastActivity(mToast, "没有内容了",
								RecordExchangeActivity.this);
					}
				}
				pageNum++;
				break;
			default:
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				mToast = ToastUtil.ToastActivity(mToast, "获取内容失败,请重试",
						RecordExchangeActivity.this);
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
				break;
			}
			break;
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		switch (whichtask) {
		case 1:
			// 获取内容失败
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			mToast = ToastUtil.ToastActivity(mToast, "获取内容失败,请重试",
					RecordExchangeActivity.this);
			break;
		}
	}

	// 上拉刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With lastSize 10 after the first page, pageNum is already 2, so this sends PAGENO "2".
		if (lastSize < 10) {
			// 没有内容
			refreshView.onFooterRefreshComplete();
			mToast = ToastUtil.ToastActivity(mToast, "没有内容了",
					RecordExchangeActivity.this);
		} else {
			hashMap.put("PAGENO", Integer.toString(pageNum));// 页数
			getData(this, UrlUtils.url("prizeExchange_getUserPrizeExchanges"), hashMap, 1,
					false);
		}
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 未登录时没有请求参数
		if (hashMap == null) {
			refreshView.onHeaderRefreshComplete();
			return;
		}
		pageNum = 1;
		hashMap.put("PAGENO", Integer.toString(pageNum));// 页数
		getData(this, UrlUtils.url("prizeExchange_getUserPrizeExchanges"), hashMap, 1,
				false);
	}
	
	/**
	 * Binds one inflated row per record in all; the click handler reads all itself rather than
	 * calling getItem.
	 */
	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return all.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is inflated and tagged with a new holder only when convertView is null;
			// recycled views reuse the holder from their tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(RecordExchangeActivity.this)
						.inflate(R.layout.item_recordexchange, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.initView(position);
			return convertView;
		}

		private class ViewHolder {
			ImageView image;
			TextView name_tv;
			TextView time_tv;

			public ViewHolder(View view) {
				image = (ImageView) view.findViewById(R.id.itemRecordExchange_image);
				name_tv = (TextView) view.findViewById(R.id.itemRecordExchange_name_tv);
				time_tv = (TextView) view.findViewById(R.id.itemRecordExchange_time_tv);
			}

			/**
			 * Sets every field on each call, since a recycled view carries the previous record's
			 * values.
			 */
			private void initView(int position) {
				TUserPrizeExchange userPrizeExchange = all.get(position);
				DownloadPicUtils.getPrizePic(userPrizeExchange.getImgAddress(), image);
				name_tv.setText(userPrizeExchange.getPrizeName());
				time_tv.setText(DateFormatUtils
						.getDateTimeNoSecondsString(userPrizeExchange.getRegisterDate()));
			}
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page name and lifecycle to Umeng analytics, paired with the end calls in
		// onPause.
		MobclickAgent.onPageStart("兑换记录");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("兑换记录");
		MobclickAgent.onPause(this);
	}

}
