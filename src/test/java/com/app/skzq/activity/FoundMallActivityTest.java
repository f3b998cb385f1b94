/*
 * Tests the mall screen's goods list and its failure states against the in-memory server's
 * "mallCommodity" table. `rows` counts data rows and returns -1 until an adapter exists, so waits
 * can poll safely early on. `rowTitle` renders one row and joins its title and price. The first
 * test grows the table to twelve goods, then pages, refreshes, opens a good and the orders screen.
 * It trims the table back in `finally`. The second starts offline, retries online, then swaps in
 * an empty table to reach the no-data state.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TMallCommodity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FoundMallActivityTest extends AppTest {

	private static int rows(ListView list) {
		// Subtracts header and footer views so the result is goods only.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowTitle(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.itemFoundMall_title_tv)).getText() + " "
				+ ((TextView) row.findViewById(R.id.itemFoundMall_price_tv)).getText();
	}

	@Test
	public void mallListsGoodsPagesAndOpensGoodsAndOrders() {
		List<JSONObject> goods = server.db.get("mallCommodity");
		// Adds MC_3..MC_12, ten goods, to the two already there: 12 in all.
		for (int i = 3; i <= 12; i++)
			goods.add(JSONObject.parseObject("{\"mallCommodityId\":\"MC_" + i + "\",\"findId\":\"FIND_MALL\",\"mallCommodityName\":\"商品" + i
					+ "\",\"money\":10.00,\"imgAddress\":\"mall/x.jpg\",\"carouselImgAddress\":\"mall/x.jpg\",\"colour\":\"红\",\"size\":\"M\"}"));
		try {
			FoundMallActivity mall = open(FoundMallActivity.class);
			assertEquals("周边商城", ((TextView) mall.findViewById(R.id.commonTitle_title_tv)).getText().toString());
			PullToRefreshListView ptr = (PullToRefreshListView) mall.findViewById(R.id.foundMall_ptrLV);
			final ListView list = ptr.getRefreshableView();
			waitFor(() -> rows(list) == 10);
			// Position 1 is the first data row, after the list header.
			assertEquals("权健主场球衣 ¥ 199.00", rowTitle(list, 1));

			scrollToEnd(ptr);
			waitFor(() -> rows(list) == 12);
			// Page two brings the last two goods. Position 12 is the twelfth data row, 商品12.
			assertEquals("商品12 ¥ 10.00", rowTitle(list, 12));

			pullDown(ptr);
			// A pull-down reloads page one only, back to 10 rows.
			waitFor(() -> rows(list) == 10);

			list.performItemClick(null, 2, 0);
			Intent next = shadowOf(mall).getNextStartedActivity();
			assertEquals(MallGoodsActivity.class.getName(), next.getComponent().getClassName());
			// The tapped good travels as a Serializable TMallCommodity; position 2 is the second
			// good.
			assertEquals("球迷围巾", ((TMallCommodity) next.getSerializableExtra("goods")).getMallCommodityName());

			View orders = mall.findViewById(R.id.commonTitle_founMallOrder_ll);
			orders.performClick();
			// Logged out, the orders button toasts and sends the user to login instead of the
			// order list.
			waitForToast("请登录");
			assertEquals(LoginRegisterActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
			logIn("USER_demo");
			orders.performClick();
			next = shadowOf(mall).getNextStartedActivity();
			assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("FIND_MALL", next.getStringExtra("findId"));
		} finally {
			// Removes everything past the first two goods, the ones this test added.
			goods.subList(2, goods.size()).clear();
		}
	}

	@Test
	public void mallShowsFailureOfflineAndNoDataWhenEmpty() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		FoundMallActivity mall = open(FoundMallActivity.class);
		// The load fails at once with no network, so the failure panel and retry button both show.
		waitForToast("没有网络连接，请检查后再试");
		View failed = mall.findViewById(R.id.foundMall_loadFailed_ll), retry = mall.findViewById(R.id.foundmall_failure_bt);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals(View.VISIBLE, retry.getVisibility());
		// a pull before the mall's find has loaded
		PullToRefreshListView ptr = (PullToRefreshListView) mall.findViewById(R.id.foundMall_ptrLV);
		// This pull comes before the mall's find has loaded, so it only re-shows the network error
		// text.
		pullDown(ptr);
		assertEquals("网络异常,请点击重试", ((TextView) mall.findViewById(R.id.foundMall_loadFailed_tv)).getText().toString());

		shadowOf(cm).setActiveNetworkInfo(network);
		retry.performClick();
		final ListView list = ptr.getRefreshableView();
		// After the network is restored, the retry loads the two original goods and hides the
		// panel.
		waitFor(() -> rows(list) == 2);
		assertEquals(View.GONE, failed.getVisibility());

		// put returns the previous list, which finally restores.
		List<JSONObject> goods = server.db.put("mallCommodity", new ArrayList<JSONObject>());
		try {
			mall = open(FoundMallActivity.class);
			waitForText(mall, R.id.foundMall_loadFailed_tv, "暂时没有数据");
			assertEquals(View.VISIBLE, mall.findViewById(R.id.foundMall_loadFailed_ll).getVisibility());
			// With an empty table the panel shows the no-data text, and the retry button stays
			// hidden.
			assertEquals(View.GONE, mall.findViewById(R.id.foundmall_failure_bt).getVisibility());
		} finally {
			server.db.put("mallCommodity", goods);
		}
	}
}
