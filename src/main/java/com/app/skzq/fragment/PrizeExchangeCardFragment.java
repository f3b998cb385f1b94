/*
 * Card-exchange tab. It reuses the points tab's loading, grid and click flow and changes only the
 * exchange type sent to the server, the affordability test and the cost text. A prize lists the
 * card ids it needs, and the user's holdings are read from PrizeExchangeActivity.cardMap. The
 * static instance lets outside code refresh the grid when those holdings change, and onResume
 * refreshes it too.
 */
package com.app.skzq.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.skzq.activity.PrizeExchangeActivity;
import com.app.skzq.bean.TPrizeExchange;
import com.app.skzq.bean.TUser;
import com.app.skzq.util.DownloadPicUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 奖品兑换-卡牌兑换
 */
public class PrizeExchangeCardFragment extends PrizeExchangeIntegralFragment {

	/** 当前实例,用户卡牌加载后由PrizeExchangeActivity刷新 */
	public static PrizeExchangeCardFragment instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected int exchangeType() {
		return 1;
	}

	/** 用户卡牌变化后刷新可兑换状态 */
	public void updateAdapter() {
		// The adapter exists only after a non-empty prize list loads, so a refresh before then
		// does nothing.
		if (prizeAdapter != null) prizeAdapter.notifyDataSetChanged();
	}

	/** 所需每种卡牌的张数,cardIds如"a,a,b" */
	private Map<String, Integer> needCards(TPrizeExchange prize) {
		Map<String, Integer> need = new HashMap<String, Integer>();
		for (String id : prize.getCardIds().split(",")) {
			// Repeats are counted: "a,a,b" gives a=2 and b=1.
			Integer num = need.get(id);
			need.put(id, num == null ? 1 : num + 1);
		}
		return need;
	}

	@Override
	protected String checkLack(TPrizeExchange prize, TUser user) {
		return enough(prize) ? null : "卡牌不足";
	}

	private boolean enough(TPrizeExchange prize) {
		// While no holdings are loaded, every prize counts as not enough.
		if (PrizeExchangeActivity.cardMap == null) return false;
		for (Map.Entry<String, Integer> entry : needCards(prize).entrySet()) {
			Integer have = PrizeExchangeActivity.cardMap.get(entry.getKey());
			// Each required id must be held at least as many times as it repeats; needing a=2
			// while holding a=1 fails.
			if (have == null || have < entry.getValue()) return false;
		}
		return true;
	}

	@Override
	protected void bindCost(TPrizeExchange prize, TextView cost_tv, TextView state_tv, ImageView card_image) {
		// The total counts repeats, so "a,a,b" shows 3 cards.
		cost_tv.setText("需" + prize.getCardIds().split(",").length + "张卡牌");
		DownloadPicUtils.getCardPic(prize.getCardImgAddress(), card_image);
		card_image.setVisibility(View.VISIBLE);
		state_tv.setText(enough(prize) ? "可兑换" : "卡牌不足");
		state_tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// AddInfoActivity lowers cardMap after a card exchange
		updateAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points here, so an older instance's teardown
		// cannot wipe a newer one.
		if (instance == this) instance = null;
	}
}
