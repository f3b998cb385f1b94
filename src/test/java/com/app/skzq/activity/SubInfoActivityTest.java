/*
 * Exercises a news source's page, opened from the subscribe list. The page loads the source's
 * posts into a pull list, and its title button toggles the source in the user's source field on
 * the server. A search picker narrows the posts by typed text or by a channel, and leaving the
 * page tells the subscribe list to reload. The source field is read straight from the server's
 * user rows to see each toggle land.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SubInfoActivityTest extends AppTest {

	private static String sourceOf(String userId) {
		// get() throws if no user row has that id, which fails the test.
		return server.db.get("user").stream().filter(u -> userId.equals(u.getString("userId"))).findFirst().get().getString("source");
	}

	@Test
	public void aSourceIsResubscribedSearchedWithinAndTheListLearnsOfIt() {
		server.db.get("user").stream().filter(u -> "USER_fan".equals(u.getString("userId"))).findFirst().get().put("source", "新浪体育");
		logIn("USER_fan");
		MainSubscribeActivity subscribe = open(MainSubscribeActivity.class);
		final ListView subRows = ((PullToRefreshListView) subscribe.findViewById(R.id.lv_subscribe)).getRefreshableView();
		waitFor(() -> subRows.getCount() == 7);
		// The row at position 3 is the source just set on USER_fan, as the opened page's name
		// confirms.
		subRows.performItemClick(null, 3, 3);
		ShadowActivity.IntentForResult open = shadowOf(subscribe).getNextStartedActivityForResult();
		assertEquals(2, open.requestCode);

		// A controller lets the test drive the page's lifecycle around the picker instead of
		// leaving the page resumed.
		ActivityController<SubInfoActivity> controller = Robolectric.buildActivity(SubInfoActivity.class, open.intent).setup();
		SubInfoActivity info = controller.get();
		assertEquals("新浪体育", ((TextView) info.findViewById(R.id.tv_subinfo_name)).getText().toString());
		assertEquals("订阅981", ((TextView) info.findViewById(R.id.tv_subinfo_num)).getText().toString());
		final PullToRefreshListView list = (PullToRefreshListView) info.findViewById(R.id.lv_subinfo);
		final ListView rows = list.getRefreshableView();
		waitFor(() -> rows.getCount() == 7);
		info.findViewById(R.id.sub_select_iv).performClick();
		// The user followed only this source, so unsubscribing leaves the field empty.
		waitFor(() -> "".equals(sourceOf("USER_fan")));
		scrollToEnd(list);
		assertTrue(ShadowToast.showedToast("没有更多数据了"));

		// search within the source through the picker: typed text
		info.findViewById(R.id.rl_sub_search).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		// The page is paused and stopped while the picker covers it, then restarted, given the
		// result and resumed, the order Android uses when a result comes back.
		controller.pause().stop();
		SubSearchActivity picker = open(SubSearchActivity.class, pick.intent);
		((EditText) picker.findViewById(R.id.et_sub_search)).setText("上港");
		picker.findViewById(R.id.tv_search).performClick();
		assertTrue(picker.isFinishing());
		controller.restart();
		shadowOf(info).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		controller.resume();
		// The typed search narrows the list from 7 entries to 5.
		waitFor(() -> rows.getCount() == 5);
		assertEquals("上港", ((TextView) info.findViewById(R.id.tv_sub_search)).getText().toString());
		// a pull keeps the search
		pullDown(list);
		waitFor(() -> !list.isRefreshing());
		assertEquals(5, rows.getCount());
		// Tapping the search label clears the search, and the full list returns.
		info.findViewById(R.id.tv_sub_search).performClick();
		waitFor(() -> rows.getCount() == 7);

		// back tells the list of the change: it reloads, and a later toggle keeps 新浪体育 subscribed
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(info).getResultIntent();
		assertTrue(back.getBooleanExtra("isChange", false));
		shadowOf(subscribe).receiveResult(open.intent, shadowOf(info).getResultCode(), back);
		// Told of the change, the subscribe list reloads, and row 3's count reads one more than
		// the page showed, 982 against 981.
		waitFor(() -> "982人订阅".equals(((TextView) subRows.getAdapter().getView(3, null, subRows).findViewById(R.id.tv_sub_count)).getText().toString()));
		subRows.getAdapter().getView(2, null, subRows).findViewById(R.id.bt_sub_select).performClick();
		// Toggling row 2 leaves its source as the only one on the user's row, so the earlier
		// unsubscribe was kept.
		waitFor(() -> "懂球帝".equals(sourceOf("USER_fan")));
	}

	@Test
	public void failurePanelRetryAndAPickedChannelSearchesItsPostBar() {
		// Removing the field leaves USER_demo with no source list, the case the later subscribe
		// covers.
		server.db.get("user").get(0).remove("source");
		logIn("USER_demo");
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the first load fails at once and shows the failure panel. The
		// saved network info is restored before the retry.
		shadowOf(cm).setActiveNetworkInfo(null);
		SubInfoActivity info = open(SubInfoActivity.class, new Intent(context(), SubInfoActivity.class).putExtra("name", "懂球帝").putExtra("num", "1202"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.rl_loadfail_subinfo).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		info.findViewById(R.id.iv_loadRefresh_subinfo).performClick();
		final ListView rows = ((PullToRefreshListView) info.findViewById(R.id.lv_subinfo)).getRefreshableView();
		waitFor(() -> rows.getCount() == 9);
		assertEquals(View.GONE, info.findViewById(R.id.rl_loadfail_subinfo).getVisibility());
		// a user who has no source list yet subscribes
		info.findViewById(R.id.sub_select_iv).performClick();
		// Subscribing with no prior list writes the source name as the whole field.
		waitFor(() -> "懂球帝".equals(sourceOf("USER_demo")));

		info.findViewById(R.id.rl_sub_search).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		SubSearchActivity picker = open(SubSearchActivity.class, pick.intent);
		picker.findViewById(R.id.tv_search).performClick();
		// An empty search is refused with a toast.
		assertTrue(ShadowToast.showedToast("请输入搜索内容"));
		final GridView channels = (GridView) picker.findViewById(R.id.lv_navigation);
		waitFor(() -> channels.getCount() == 4);
		channels.performItemClick(null, 0, 0);
		// A channel pick returns result code 1, which the test hands back to the page unchanged.
		assertEquals(1, shadowOf(picker).getResultCode());
		shadowOf(info).receiveResult(pick.intent, 1, shadowOf(picker).getResultIntent());
		// 天津: the post bar's posts from this source only
		waitFor(() -> rows.getCount() == 4);
		assertEquals("天津", ((TextView) info.findViewById(R.id.tv_sub_search)).getText().toString());
		assertEquals("POST_N01", ((com.app.skzq.bean.TPost) rows.getAdapter().getItem(2)).getPostId());
	}
}
