/*
 * Points-exchange tab, and the base of the card tab. It loads the prize list for the current find
 * id and exchange type into a grid. On a tap it checks the activity state, the login and whether
 * the prize is affordable before opening the address form. Subclasses change behaviour only
 * through exchangeType, checkLack and bindCost, which the load, the tap handler and the row
 * binding call. prize_list and prizeAdapter are protected so the card tab can refresh the grid.
 */
package com.app.skzq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.AddInfoActivity;
import com.app.skzq.activity.LoginRegisterActivity;
import com.app.skzq.activity.MainNewFoundActivity;
import com.app.skzq.activity.PrizeExchangeActivity;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPrizeExchange;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 奖品兑换-积分兑换
 */
public class PrizeExchangeIntegralFragment extends CommonFragment {

	private View rootView;
	private GridView prize_grid;
	private TextView noData_tv;
	private Toast mToast;
	/**
	 * Replaced as a whole by each successful load and null until the first reply; taps are
	 * possible only once an adapter built from it is set.
	 */
	protected List<TPrizeExchange> prize_list;
	protected PrizeAdapter prizeAdapter;
	/**
	 * Built once with the request params and reused by the retry handler, so a retry asks for the
	 * same find id and type.
	 */
	private HashMap<String, String> map;

	/** 兑换方式 0:积分 1:卡牌 */
	protected int exchangeType() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_prizeexchange, container, false);
			prize_grid = (GridView) rootView.findViewById(R.id.prizeExchangeList_grid);
			noData_tv = (TextView) rootView.findViewById(R.id.prizeExchangeList_noData_tv);

			//重新加载
			noData_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noData_tv.setVisibility(View.GONE);
					// Retries show the loading dialog, unlike the silent first load.
					getData(getActivity(), UrlUtils.url("prizeExchange_getPrizeExchanges"), map, 1, true);
				}
			});

			//兑换
			prize_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					exchange(prize_list.get(position));
				}
			});

			map = new HashMap<String, String>();
			// MainNewFoundActivity.mall must be set before this view is created.
			map.put("FINDID", MainNewFoundActivity.mall.getFindId());
			// exchangeType is called here, so a subclass override decides which prize list is
			// fetched.
			map.put("TYPE", Integer.toString(exchangeType()));
			getData(getActivity(), UrlUtils.url("prizeExchange_getPrizeExchanges"), map, 1, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		// A null RETURN_CODE makes the string switch throw; CommonFragment's catch then routes it
		// to updateUINoData and the retry text.
		switch (returnData.getRETURN_CODE()) {
		case "0001":
			prize_list = JSON.parseArray(returnData.getDATA(), TPrizeExchange.class);
			if (prize_list.isEmpty()) {
				noData_tv.setText("暂无奖品");
				// An empty list is final, so tapping the notice does not reload; only the failure
				// text is clickable.
				noData_tv.setClickable(false);
				noData_tv.setVisibility(View.VISIBLE);
			} else {
				// A fresh adapter for each load binds the grid to the new list.
				prizeAdapter = new PrizeAdapter();
				prize_grid.setAdapter(prizeAdapter);
			}
			break;
		default:
			showFailure();
			System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
			break;
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		showFailure();
	}

	private void showFailure() {
		noData_tv.setText("获取奖品失败,点击重试");
		noData_tv.setClickable(true);
		noData_tv.setVisibility(View.VISIBLE);
	}

	/** 检查能否兑换,可兑换时打开完善信息页 */
	private void exchange(TPrizeExchange prize) {
		// State 0 means not started and 2 means ended; any other value lets the exchange continue.
		if (PrizeExchangeActivity.activityState == 0) {
			mToast = ToastUtil.ToastActivity(mToast, "活动未开始,敬请期待", getActivity());
			return;
		}
		if (PrizeExchangeActivity.activityState == 2) {
			mToast = ToastUtil.ToastActivity(mToast, "活动已结束,请期待我们下次活动", getActivity());
			return;
		}
		TUser user = UserUtils.getUserInfo(getActivity());
		// With no logged-in user the login page opens instead, and the tapped prize is not kept.
		if (user == null) {
			startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
			return;
		}
		// A non-null result is the shortage message, shown as-is.
		String lack = checkLack(prize, user);
		if (lack != null) {
			mToast = ToastUtil.ToastActivity(mToast, lack, getActivity());
			return;
		}
		Intent intent = new Intent(getActivity(), AddInfoActivity.class);
		// The prize goes to AddInfoActivity as the "exchangePrize" extra together with flag 1.
		intent.putExtra("flag", 1);
		intent.putExtra("exchangePrize", prize);
		startActivity(intent);
	}

	/** 不够兑换时返回提示,够时返回null */
	protected String checkLack(TPrizeExchange prize, TUser user) {
		// Equal points are enough: 100 held against a cost of 100 passes.
		return user.getIntegral() < prize.getIntegral() ? "积分不足" : null;
	}

	/** 显示兑换所需 */
	protected void bindCost(TPrizeExchange prize, TextView cost_tv, TextView state_tv, ImageView card_image) {
		// The points tab fills only the cost text; the state label and card image keep their
		// layout defaults.
		cost_tv.setText(prize.getIntegral() + "积分");
	}

	protected class PrizeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return prize_list.size();
		}

		@Override
		public Object getItem(int position) {
			return prize_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows still hold a previous prize's views, so every field, including those
			// bindCost sets, is written on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_prizeexchange, parent, false);
			}
			TPrizeExchange prize = prize_list.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.itemPrizeExchange_image);
			TextView name_tv = (TextView) convertView.findViewById(R.id.itemPrizeExchange_name_tv);
			DownloadPicUtils.getPrizePic(prize.getImgAddress(), image);
			name_tv.setText(prize.getPrizeName());
			bindCost(prize,
					(TextView) convertView.findViewById(R.id.itemPrizeExchange_cost_tv),
					(TextView) convertView.findViewById(R.id.itemPrizeExchange_state_tv),
					(ImageView) convertView.findViewById(R.id.itemPrizeExchange_card_image));
			return convertView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any toast still showing so it doesn't outlive the page.
		if (mToast != null) mToast.cancel();
	}
}
