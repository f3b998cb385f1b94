/*
 * Lists the logged-in user's cards as a grid with a count per card and lets a card be shared to
 * social platforms. updateUI groups the fetched cards by id into the static cardMap and into
 * card_list, which holds one entry per id and is what CardAdapter renders. Tapping a cell stores
 * it in shareCard and opens DialogCardDetailActivity; a result code 1 from there opens the share
 * panel. The detail screen also writes the static cardMap and updateAdapter, and onResume redraws
 * the counts when that flag is set.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUserCard;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡库:用户拥有的卡牌及张数
 */
public class CardLibraryActivity extends CommonActivity implements View.OnClickListener {

	/** 每种可用卡牌的张数,卡牌详情兑换后会改写 */
	public static Map<String, Integer> cardMap = null;
	/** 卡牌详情兑换后置为true,返回时刷新列表 */
	public static boolean updateAdapter = false;

	private GridView card_grid;
	private TextView noData_tv;
	private LinearLayout share_ll;
	private CardAdapter cardAdapter;
	/** 每种卡牌一项 */
	private List<TUserCard> card_list;
	/** 要分享的卡牌 */
	private TUserCard shareCard;
	/**
	 * Request parameters are built once in initView and reused by the retry tap, so a retry sends
	 * the same USERID.
	 */
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cardlibrary);
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText("卡库");

		card_grid = (GridView) findViewById(R.id.cardLibrary_grid);
		noData_tv = (TextView) findViewById(R.id.cardLibrary_noData_tv);
		share_ll = (LinearLayout) findViewById(R.id.cardLibrary_share_ll);
		noData_tv.setOnClickListener(this);
		findViewById(R.id.cardLibrary_shareWeixin_tv).setOnClickListener(this);
		findViewById(R.id.cardLibrary_sharePengyouquan_tv).setOnClickListener(this);
		findViewById(R.id.cardLibrary_shareWeibo_tv).setOnClickListener(this);
		findViewById(R.id.cardLibrary_shareQq_tv).setOnClickListener(this);
		findViewById(R.id.cardLibrary_shareKongjian_tv).setOnClickListener(this);
		findViewById(R.id.cardLibrary_shareCancel_tv).setOnClickListener(this);

		//卡牌详情
		card_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match card_list because CardAdapter reads the same list. shareCard is
				// set here so that a later share uses the card last opened.
				TUserCard card = card_list.get(position);
				shareCard = card;
				Intent intent = new Intent(CardLibraryActivity.this, DialogCardDetailActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("image", card.getImgAddress());
				intent.putExtra("cardId", card.getCardId());
				// The count comes from cardMap, so the detail screen sees the total of usable
				// copies, e.g. 3 for a card id held three times.
				intent.putExtra("cardNum", cardMap.get(card.getCardId()).intValue());
				startActivityForResult(intent, 1);
			}
		});

		map = new HashMap<String, String>();
		map.put("USERID", UserUtils.getUserInfo(this).getUserId());
		getData(this, UrlUtils.url("prizeExchange_getUserCards"), map, 1, true);
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		switch (returnData.getRETURN_CODE()) {
		case "0001":
			List<TUserCard> userCard_list = JSON.parseArray(JSONObject.parseObject(returnData.getDATA()).getString("userCard"), TUserCard.class);
			// Only usable cards (state 1) are counted, one grid cell per card id.
			cardMap = new HashMap<String, Integer>();
			card_list = new ArrayList<TUserCard>();
			// Example: records A(state 1), A(state 1), B(state 0), C(state 1) give cardMap {A=2,
			// C=1} and card_list [first A, C]. The first record seen for an id is the one shown
			// and shared.
			for (TUserCard card : userCard_list) {
				if (card.getState() == 1) {
					Integer num = cardMap.get(card.getCardId());
					if (num == null) {
						cardMap.put(card.getCardId(), 1);
						card_list.add(card);
					} else {
						cardMap.put(card.getCardId(), num + 1);
					}
				}
			}
			// An empty result is a normal state, so this message is made non-clickable; only the
			// failure message retries on tap.
			if (card_list.isEmpty()) {
				noData_tv.setText("您还没有卡牌");
				noData_tv.setClickable(false);
				noData_tv.setVisibility(View.VISIBLE);
			} else {
				noData_tv.setVisibility(View.GONE);
				cardAdapter = new CardAdapter();
				card_grid.setAdapter(cardAdapter);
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
		// A request that returns no data is shown the same way as a non-success return code.
		showFailure();
	}

	private void showFailure() {
		noData_tv.setText("获取卡牌失败,点击重试");
		noData_tv.setClickable(true);
		noData_tv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 卡牌详情点击分享
		if (requestCode == 1 && resultCode == 1) {
			// The panel opens over the grid; shareCard already holds the card opened from the
			// grid.
			share_ll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardLibrary_noData_tv:
			noData_tv.setVisibility(View.GONE);
			getData(this, UrlUtils.url("prizeExchange_getUserCards"), map, 1, true);
			break;
		case R.id.cardLibrary_shareCancel_tv:
			share_ll.setVisibility(View.GONE);
			break;
		// The five platform buttons fall through to share, which matches their ids; any other id
		// only hides the panel.
		default:
			share(v.getId());
			break;
		}
	}

	/** 分享卡牌 */
	private void share(int id) {
		String title = "时刻足球卡牌";
		String text = "我在时刻足球集到了卡牌,快来一起集卡兑奖吧!";
		// Both links are built from shareCard, so share is only reached after a grid tap has set
		// it.
		String imgUrl = UrlUtils.url("downloadImage") + shareCard.getImgAddress();
		String url = UrlUtils.url("card_getCardWithHtml") + "?CARDID=" + shareCard.getCardId();
		switch (id) {
		case R.id.cardLibrary_shareWeixin_tv:
			weixinShare(title, text, imgUrl, url);
			break;
		case R.id.cardLibrary_sharePengyouquan_tv:
			pengyouquanShare(title, text, imgUrl, url);
			break;
		case R.id.cardLibrary_shareWeibo_tv:
			// Weibo takes a single text, so the page link is appended to the message instead of
			// being passed separately.
			weiboShare(text + url, imgUrl);
			break;
		case R.id.cardLibrary_shareQq_tv:
			qqShare(title, text, imgUrl, url);
			break;
		case R.id.cardLibrary_shareKongjian_tv:
			kongjianShare(title, text, imgUrl, url);
			break;
		}
		share_ll.setVisibility(View.GONE);
	}

	/**
	 * Renders card_list in order, showing each card's image and its count from cardMap, for
	 * example x2.
	 */
	private class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return card_list.size();
		}

		@Override
		public Object getItem(int position) {
			return card_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as they are, but the image and count are always rewritten,
			// so no stale value stays.
			if (convertView == null) {
				convertView = LayoutInflater.from(CardLibraryActivity.this).inflate(R.layout.item_cardlibrary, parent, false);
			}
			TUserCard card = card_list.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.itemCardLibrary_image);
			TextView num_tv = (TextView) convertView.findViewById(R.id.itemCardLibrary_num_tv);
			DownloadPicUtils.getCardPic(card.getImgAddress(), image);
			num_tv.setText("x" + cardMap.get(card.getCardId()));
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before redrawing so the refresh runs once per change. Only counts
		// are reread from cardMap; card_list is left as it was.
		if (updateAdapter) {
			updateAdapter = false;
			if (cardAdapter != null) cardAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onPageStart("卡库");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("卡库");
		MobclickAgent.onPause(this);
	}
}
