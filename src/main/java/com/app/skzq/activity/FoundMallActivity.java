/*
 * Mall screen with paged commodities and an order-list button. Loading happens in two steps. Task
 * 3 fetches the find entries and picks the first one of type 6 as findID. getMallList then loads
 * page 1 of commodities as task 1. Pull-down refresh repeats task 1, and load-more requests the
 * next page as task 2. All of these share params, which keeps FINDID and changes only PAGENO.
 * latestSize stays -1 until the first non-empty page arrives, and while it is -1 an empty or
 * failed load shows the full-screen failure layout rather than keeping an empty list.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.FoundMallAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TFind;
import com.app.skzq.bean.TMallCommodity;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 周边--> 商城界面
 * 
 */
public class FoundMallActivity extends CommonActivity {

	private HashMap<String, String> params = new HashMap<String, String>();
	private PullToRefreshListView ptrLV;
	private List<TMallCommodity> allGoods_list;
	private FoundMallAdapter foundMallAdapter;

	/**
	 * Both intents are built on first use and then reused. intentGoods gets its "goods" extra
	 * replaced on every click.
	 */
	private Intent intentGoods;
	private Intent intentOrder;

	// 本次拉刷新的goods个数
	private int latestSize = -1;
	/**
	 * Reused by ToastUtil for each message shown from this screen.
	 */
	private Toast mToast;

	private LinearLayout loadFailed_ll;
	private ImageView loadFailed_iv;
	private TextView loadFailed_tv;
	private Button bt_fail;

	// 加载下一页记录页计数器
	private int pageNo;
	/**
	 * Starts from the intent extra. Task 3 overwrites it only when it finds a type-6 entry, so the
	 * extra is used when no such entry exists.
	 */
	private String findID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_foundmall);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		findID = intent.getStringExtra("findID");

		initView();

		// The find lookup always runs first, even when the intent already supplied findID.
		HashMap<String, String> findParams = new HashMap<String, String>();
		findParams.put("PAGENO", "1");
		getData(FoundMallActivity.this, UrlUtils.url("find_getFinds"), findParams, 3,
				false);
	}

	private void initView() {
		commonTitle_title_tv.setText("周边商城");

		// The order entry in the inherited title bar is hidden by default and only shown on this
		// screen.
		founMallOrder_ll.setVisibility(View.VISIBLE);

		ptrLV = (PullToRefreshListView) findViewById(R.id.foundMall_ptrLV);

		loadFailed_ll = (LinearLayout) findViewById(R.id.foundMall_loadFailed_ll);
		loadFailed_iv = (ImageView) findViewById(R.id.foundMall_loadFailed_iv);
		loadFailed_tv = (TextView) findViewById(R.id.foundMall_loadFailed_tv);
		bt_fail = (Button)findViewById(R.id.foundmall_failure_bt);
		// Retry restarts from the find lookup, not from the commodity request.
		bt_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> findParams = new HashMap<String, String>();
				findParams.put("PAGENO", "1");
				getData(FoundMallActivity.this, UrlUtils.url("find_getFinds"), findParams, 3,
						false);
			}
		});

		founMallOrder_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null user info means nobody is logged in, so the user is sent to login
				// instead.
				if (UserUtils.getUserInfo(getApplicationContext()) != null) {
					if (intentOrder == null) {
						intentOrder = new Intent(FoundMallActivity.this,
								OrderListActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// The extra holds findID as it was at the first click, because the intent
						// is not rebuilt afterwards.
						intentOrder.putExtra("findId", findID);
					}
					startActivity(intentOrder);
				} else {
					mToast = ToastUtil.ToastActivity(mToast, "请登录", FoundMallActivity.this);
					Intent toLogin = new Intent(FoundMallActivity.this,
							LoginRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(toLogin);
				}
			}
		});

		ptrLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a commodity row, so it is ignored and later positions are
				// shifted down by one.
				if (position > 0) {
					position = position - 1;
					if (intentGoods == null) {
						intentGoods = new Intent(FoundMallActivity.this,
								MallGoodsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
					intentGoods.putExtra("goods",
							allGoods_list.get(position));
					startActivity(intentGoods);
				}
			}
		});

		// 下拉刷新的处理
		ptrLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// FINDID stays as getMallList set it, and only the page goes back to 1.
				params.put("PAGENO", "1");
				getData(FoundMallActivity.this,
						UrlUtils.url("mallCommodity_getMallCommoditys"), params,
						1, false);
			}
		});

		// 加载下一页的处理
		ptrLV.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Any reply with 0 items stops further load-more. The -1 value still lets it
				// through.
				if (latestSize != 0) {
					// pageNo only advances after a non-empty task 2 reply. Example: with pageNo 2,
					// page 3 is requested, and if that call fails the next attempt asks for page 3
					// again.
					params.put("PAGENO", String.valueOf(pageNo + 1));
					getData(FoundMallActivity.this,
							UrlUtils.url("mallCommodity_getMallCommoditys"),
							params, 2, false);
				}
			}
		});
	}

	@Override
	protected void updateUI(int whichtask, final String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		switch (whichtask) {
		case 1:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				loadFailed_ll.setVisibility(View.GONE);
				List<TMallCommodity> goodsRefresh_list = JSON.parseArray(
						returnData.getDATA(), TMallCommodity.class);
				// An empty refresh leaves both latestSize and the rows already shown unchanged.
				if (!goodsRefresh_list.isEmpty()) {
					pageNo = 1;
					// allGoods_list and the adapter are only created by the first non-empty page.
					// Until then both stay null.
					if (foundMallAdapter == null) {
						// 首次加载时初始化adapter
						allGoods_list = new ArrayList<TMallCommodity>();
						allGoods_list.addAll(goodsRefresh_list);
						foundMallAdapter = new FoundMallAdapter(FoundMallActivity.this,
								allGoods_list);
						ptrLV.setAdapter(foundMallAdapter);
					} else {
						// 非首次加载时更新adapter
						allGoods_list.clear();
						allGoods_list.addAll(goodsRefresh_list);
						foundMallAdapter.notifyDataSetChanged();
					}
					if (latestSize == -1) {
						loadFailed_ll.setVisibility(View.GONE);
					}
					latestSize = goodsRefresh_list.size();
				} else {
					// The "no data" layout without a retry button appears only when nothing has
					// ever been loaded.
					if (latestSize == -1) {
						loadFailed_iv
								.setImageResource(R.drawable.icon_contentno);
						loadFailed_tv.setText("暂时没有数据");
						bt_fail.setVisibility(View.GONE);
						loadFailed_ll.setVisibility(View.VISIBLE);
					}
				}
				ptrLV.onRefreshComplete();
				break;
			default:
				ptrLV.onRefreshComplete();
				mToast = ToastUtil.ToastActivity(mToast, "获取商品失败,请重试", FoundMallActivity.this);
				break;
			}
			break;
		case 2:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				loadFailed_ll.setVisibility(View.GONE);
				List<TMallCommodity> goodsLoad_list = JSON.parseArray(
						returnData.getDATA(), TMallCommodity.class);

				if (!goodsLoad_list.isEmpty()) {
					allGoods_list.addAll(goodsLoad_list);
					foundMallAdapter.notifyDataSetChanged();
					pageNo = pageNo + 1;
				}
				// Recorded even when empty, so an empty page switches load-more off.
				latestSize = goodsLoad_list.size();
				break;
			default:
				mToast = ToastUtil.ToastActivity(mToast, "获取商品失败,请重试", FoundMallActivity.this);
				break;
			}
			break;
		case 3:
			loadFailed_ll.setVisibility(View.GONE);
			List<TFind> findAll_list = JSONObject.parseArray(
					returnData.getDATA(), TFind.class);

			if (findAll_list != null) {
				// Only the first type-6 entry is used.
				for (TFind find : findAll_list) {
					// 类型6为商城
					if (find.getType() == 6) {
						findID = find.getFindId();
						break;
					}
				}
				// The commodity list is requested only when some find id is known, either from the
				// intent or from this lookup.
				if (findID != null && !"".equals(findID)) {
					getMallList();
				}
			}
			break;
		}
	}

	/**
	 * params is reused by refresh and load-more, which only change PAGENO.
	 */
	private void getMallList() {
		params.put("FINDID", findID);
		params.put("PAGENO", "1");
		getData(FoundMallActivity.this,
				UrlUtils.url("mallCommodity_getMallCommoditys"), params, 1, true);
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		switch (whichtask) {
		case 1:
			ptrLV.onRefreshComplete();
			// Once goods are shown, a failed refresh keeps them and only ends the refresh spinner.
			if (latestSize == -1) {
				loadFailed_iv.setImageResource(R.drawable.icon_contentfail);
				loadFailed_tv.setText("网络异常,请点击重试");
				loadFailed_ll.setVisibility(View.VISIBLE);
				bt_fail.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			// The failure layout shows whatever icon and text it last held, along with the retry
			// button.
			loadFailed_ll.setVisibility(View.VISIBLE);
			bt_fail.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
