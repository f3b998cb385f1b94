/*
 * Tests the exchange records list reached from the prize exchange's title link. It covers paging
 * in more records on an upward pull at the end of the list, opening the right order screen for
 * each prize type, and a failed pull-down refresh. pull sends a synthetic four-event drag to
 * PullToRefreshView, and header reads the text of the second child of its first child.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.view.PullToRefreshView;

import org.junit.Test;

public class RecordExchangeActivityTest extends AppTest {

	static RecordExchangeActivity fromPrizeExchange() {
		MainFoundActivity tab = open(MainFoundActivity.class);
		final ListView list = (ListView) tab.findViewById(R.id.mainFound_list);
		waitFor(() -> list.getAdapter() != null);
		PrizeExchangeActivity exchange = open(PrizeExchangeActivity.class, tapRow(tab, list, 2));
		exchange.findViewById(R.id.commonTitle_right_tv).performClick();
		return open(RecordExchangeActivity.class, shadowOf(exchange).getNextStartedActivity());
	}

	/** The user drags the list down (or up) and lets go. */
	static void pull(PullToRefreshView view, boolean down) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// A pull down goes 50, 80, 400 and lets go at 400, and a pull up mirrors it from 400 down
		// to 50. The events share one down time and are spaced 50 ms apart.
		float[] y = down ? new float[] {50, 80, 400, 400} : new float[] {400, 370, 50, 50};
		for (int i = 0; i < actions.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, y[i], 0));
	}

	static String header(PullToRefreshView view) {
		return ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(1)).getText().toString();
	}

	@Test
	public void recordsPageInAndOpenTheirOrders() {
		// Twelve records with prizeType i % 2 alternate between 1 and 0. They fill a first page of
		// 10 and a second of 2, and give rows 0 and 1 different types.
		for (int i = 1; i <= 12; i++)
			server.db.computeIfAbsent("userPrizeExchange", k -> new java.util.ArrayList<>()).add(JSONObject.parseObject("{\"userPrizeExchangeId\":\"UPE_" + i
					+ "\",\"userId\":\"USER_demo\",\"findId\":\"FIND_PRIZE\",\"prizeName\":\"奖品" + i + "\",\"prizeType\":" + (i % 2) + ",\"imgAddress\":\"prize/p.jpg\",\"registerDate\":\"2026-01-"
					+ (10 + i) + " 10:00:00\"}"));
		logIn("USER_demo");
		RecordExchangeActivity records = fromPrizeExchange();
		final ListView list = (ListView) records.findViewById(R.id.recordExchange_listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		PullToRefreshView refresh = (PullToRefreshView) records.findViewById(R.id.recordExchange_refreshView);
		// The list is moved to its last row and the looper idled before each pull up. The first
		// pull loads the remaining 2 records, and the second, from row 11, finds none.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		pull(refresh, false);
		waitFor(() -> list.getAdapter().getCount() == 12);
		list.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		pull(refresh, false);
		waitForToast("没有内容了");

		assertEquals(OrderRealityDetailsActivity.class.getName(), tapRow(records, list, 0).getComponent().getClassName());
		assertEquals(OrderVirtualDetailsActivity.class.getName(), tapRow(records, list, 1).getComponent().getClassName());
	}

	@Test
	public void failedRefreshStopsTheSpinner() {
		logIn("USER_fan");
		RecordExchangeActivity records = fromPrizeExchange();
		waitForToast("您还没有兑换记录");
		online(false);
		PullToRefreshView refresh = (PullToRefreshView) records.findViewById(R.id.recordExchange_refreshView);
		// The refresh is pulled while offline. After the failure toast, the header must be back to
		// its pull-down text, so the spinner has stopped.
		pull(refresh, true);
		online(true);
		waitForToast("获取内容失败,请重试");
		assertEquals("下拉刷新", header(refresh));
	}
}
