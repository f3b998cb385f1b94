/*
 * Checks MainSubscribeActivity's subscription list in two states. Logged in, each toggle rewrites
 * the user's comma-separated source on the server; logged out, edit mode stores the choices in
 * shared preferences. sourceOf reads a user's source straight from server.db, so tests wait on the
 * server record rather than on the screen. The second test adds a subscription and edits a user
 * record, then removes the subscription and resets the source, because server is static and shared
 * with other tests.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class MainSubscribeActivityTest extends AppTest {

	/**
	 * Throws NoSuchElementException from get() when no user has the id, failing the test at once.
	 */
	private static String sourceOf(String userId) {
		return server.db.get("user").stream().filter(u -> userId.equals(u.getString("userId"))).findFirst().get().getString("source");
	}

	@Test
	public void loggedInTogglesAreSavedOnTheServer() {
		logIn("USER_demo");
		MainSubscribeActivity subscribe = open(MainSubscribeActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) subscribe.findViewById(R.id.lv_subscribe);
		final ListView rows = list.getRefreshableView();
		// the header row, tapped before or after the list loads, opens nothing
		rows.performItemClick(null, 1, 1);
		// Seven rows here and eight once one subscription is added in the next test, so the count
		// follows the server's subscription list one row per entry.
		waitFor(() -> rows.getCount() == 7);
		rows.performItemClick(null, 1, 1);
		assertNull(shadowOf(subscribe).getNextStartedActivity());

		// getView with no recycled view builds a fresh row from the adapter's current data,
		// independent of what is laid out on screen.
		View weekly = rows.getAdapter().getView(4, null, rows);
		assertEquals("足球周刊", ((TextView) weekly.findViewById(R.id.tv_sub_name)).getText().toString());
		assertEquals("452人订阅", ((TextView) weekly.findViewById(R.id.tv_sub_count)).getText().toString());
		rows.getAdapter().getView(3, null, rows).findViewById(R.id.bt_sub_select).performClick();
		// Toggles append or remove a whole entry in tap order: row 3 gives 新浪体育, row 5 then gives
		// 新浪体育,腾讯体育, and row 3 again leaves 腾讯体育; the local user info holds the same string.
		waitFor(() -> "新浪体育".equals(sourceOf("USER_demo")));
		rows.getAdapter().getView(5, null, rows).findViewById(R.id.bt_sub_select).performClick();
		waitFor(() -> "新浪体育,腾讯体育".equals(sourceOf("USER_demo")));
		assertEquals("新浪体育,腾讯体育", UserUtils.getUserInfo(context()).getSource());
		rows.getAdapter().getView(3, null, rows).findViewById(R.id.bt_sub_select).performClick();
		waitFor(() -> "腾讯体育".equals(sourceOf("USER_demo")));

		// Pulling down reloads the rows; the wait passes only when row 5 shows the refreshed
		// count.
		pullDown(list);
		waitFor(() -> "761人订阅".equals(((TextView) rows.getAdapter().getView(5, null, rows).findViewById(R.id.tv_sub_count)).getText().toString()));
	}

	@Test
	public void aNameWithinAnotherUnsubscribedNameKeepsItsOwnState() {
		JSONObject weekly = new JSONObject().fluentPut("subscriptionId", "SUB_5").fluentPut("name", "足球周刊").fluentPut("num", 100);
		server.db.get("subscription").add(weekly);
		// Position 1 holds USER_fan's record, as the later sourceOf check shows; its source
		// contains 足球周刊 only as part of a longer entry.
		server.db.get("user").get(1).put("source", "微信公众号-足球周刊");
		logIn("USER_fan");
		MainSubscribeActivity subscribe = open(MainSubscribeActivity.class);
		final ListView rows = ((PullToRefreshListView) subscribe.findViewById(R.id.lv_subscribe)).getRefreshableView();
		waitFor(() -> rows.getCount() == 8);
		ImageView own = (ImageView) rows.getAdapter().getView(6, null, rows).findViewById(R.id.bt_sub_select);
		// The new row's state is not taken from the substring match: tapping it appends 足球周刊 as a
		// separate entry, so entries are compared whole.
		assertEquals(R.drawable.bt_subedlist, shadowOf(own.getDrawable()).getCreatedFromResId());
		own.performClick();
		waitFor(() -> "微信公众号-足球周刊,足球周刊".equals(sourceOf("USER_fan")));
		// Undoes the additions so later tests see the original subscription list and an empty
		// source.
		server.db.get("subscription").remove(weekly);
		server.db.get("user").get(1).put("source", "");
	}

	@Test
	public void loggedOutEditModeSavesTheCheckedSourcesLocallyOnDone() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Opening with no active network shows the failure panel; the saved network is restored
		// before the retry tap so the reload can succeed.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainSubscribeActivity subscribe = open(MainSubscribeActivity.class);
		assertEquals(View.VISIBLE, subscribe.findViewById(R.id.rl_loadfail_subscribe).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		subscribe.findViewById(R.id.iv_loadRefresh_subscribe).performClick();
		final ListView rows = ((PullToRefreshListView) subscribe.findViewById(R.id.lv_subscribe)).getRefreshableView();
		waitFor(() -> rows.getCount() == 7);
		assertEquals(View.GONE, subscribe.findViewById(R.id.rl_loadfail_subscribe).getVisibility());

		TextView edit = (TextView) subscribe.findViewById(R.id.commonMenuHead_homeSearch_tv_sub);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		assertEquals(View.VISIBLE, subscribe.findViewById(R.id.rl_sub_all).getVisibility());
		View first = rows.getAdapter().getView(2, null, rows);
		assertEquals(View.VISIBLE, first.findViewById(R.id.rb_sub_select).getVisibility());
		// all subscribed: select-all is on; off unchecks every source, then 懂球帝 is checked again
		subscribe.findViewById(R.id.rb_select_all).performClick();
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.rb_sub_select).performClick();
		// Nothing is written while editing: un_source stays empty until 完成 is tapped.
		assertEquals("", SharedPreferencesUtil.search(context(), "un_source"));
		edit.performClick();
		assertEquals("编辑", edit.getText().toString());
		// On done, un_source holds every unchecked source in list order and get_allsource every
		// source; with four sources and only 懂球帝 checked, the other three land in un_source.
		assertEquals("新浪体育,微信公众号-足球周刊,腾讯体育", SharedPreferencesUtil.search(context(), "un_source"));
		assertEquals("懂球帝,新浪体育,微信公众号-足球周刊,腾讯体育", SharedPreferencesUtil.search(context(), "get_allsource"));
	}
}
