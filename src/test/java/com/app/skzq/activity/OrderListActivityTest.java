/*
 * Checks the order list reached from the mall: paging through the logged-in user's orders, the
 * empty view, the load-failure view with its retry, and that tapping a row starts the order detail
 * with that order's id. Orders are added to the server's userOrder records by copying the first
 * one under new ids, names and dates. Row counts are read from the adapter minus header and footer
 * views.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class OrderListActivityTest extends AppTest {

	/** As FoundMallActivity's order button opens it. */
	private static OrderListActivity openOrders() {
		return open(OrderListActivity.class, new Intent(context(), OrderListActivity.class).putExtra("findId", "FIND_MALL"));
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void ordersPageAndARowOpensItsDetail() {
		logIn("USER_demo");
		// Adds 11 orders, i from 10 to 20, each named 订单i and dated 10:i. The newest is therefore
		// 订单20, and together with the starting order the user has 12.
		for (int i = 10; i < 21; i++)
			server.db.get("userOrder").add(JSONObject.parseObject(server.db.get("userOrder").get(0).toJSONString()).fluentPut("userOrderId",
					"USERORDER_201707141040001" + i + "_x").fluentPut("mallCommodityName", "订单" + i).fluentPut("registerDate", "2099-01-01 10:" + i + ":00"));
		OrderListActivity orders = openOrders();
		PullToRefreshListView ptr = (PullToRefreshListView) orders.findViewById(R.id.lv_order);
		final ListView list = ptr.getRefreshableView();
		// Position 1 is the header picture, which starts nothing.
		list.performItemClick(null, 1, 0); // the header picture
		assertNull(shadowOf(orders).getNextStartedActivity());
		// The first page holds 10 orders, and the header picture is hidden once they load.
		waitFor(() -> rows(list) == 10);
		assertEquals(View.GONE, orders.findViewById(R.id.circle_header_imageview).getVisibility());
		// Position 2 is the first order row, which holds the newest order, 订单20.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("时刻足球： 订单20 尺码:均码 颜色:红 ￥59.00 x1", ((TextView) row.findViewById(R.id.tv_orderitem_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_orderitem_size)).getText() + " " + ((TextView) row.findViewById(R.id.tv_orderitem_color)).getText()
				+ " " + ((TextView) row.findViewById(R.id.tv_orderitem_sale)).getText() + " " + ((TextView) row.findViewById(R.id.tv_orderitem_count)).getText());

		// Scrolling to the end loads the remaining 2, giving 12. A second scroll finds nothing
		// more and shows a toast, and pulling down reloads from the first page, back to 10 rows.
		scrollToEnd(ptr);
		waitFor(() -> rows(list) == 12);
		scrollToEnd(ptr);
		waitForToast("没有更多数据了");
		pullDown(ptr);
		waitFor(() -> rows(list) == 10);

		// Position 3 is the second order, 订单19, whose id is the prefix plus 19:
		// USERORDER_20170714104000119_x.
		list.performItemClick(row, 3, 0);
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("USERORDER_20170714104000119_x", next.getStringExtra("order_id"));
	}

	@Test
	public void noOrdersAndAFailedLoadWithRetry() {
		// USER_fan has no orders, so the empty view shows and the list is hidden.
		logIn("USER_fan");
		OrderListActivity orders = openOrders();
		final View noData = orders.findViewById(R.id.rl_nodata_order);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, orders.findViewById(R.id.lv_order).getVisibility());

		logIn("USER_demo");
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Opening with no network shows the failure view. The network is restored in finally
		// before the retry tap, which then loads the list and hides the failure view.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			orders = openOrders();
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
		final View failed = orders.findViewById(R.id.rl_loadfail_order), list = orders.findViewById(R.id.lv_order);
		assertEquals(View.VISIBLE, failed.getVisibility());
		orders.findViewById(R.id.iv_loadRefresh_order).performClick();
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, failed.getVisibility());
	}
}
