/*
 * Exercises the fans list, paged ten at a time, against the in-memory server. `addFans` seeds it
 * once per class. `scrollToTheEnd` fakes a scroll that leaves the last adapter item visible and
 * then goes idle, which makes the list ask for the next page. `rows` counts data rows only. One
 * test pages 10, then 13, then nothing more, and opens a fan's page. The other covers the empty
 * panel and a next page failed by a missing network, then retried from page one.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;

public class FollowListActivityTest extends AppTest {

	/** Twelve more fans of USER_demo (13 with USER_fan), the newest first. */
	@BeforeClass
	public static void addFans() {
		// i runs 10..21, twelve fans. The second in registerDate makes USER_f21 the newest.
		for (int i = 10; i < 22; i++) {
			server.db.get("user").add(JSON.parseObject("{\"userId\":\"USER_f" + i + "\",\"name\":\"粉丝" + i + "\",\"summary\":\"\",\"imgAddress\":\"\"}"));
			server.db.get("talk").add(JSON.parseObject("{\"userId\":\"USER_f" + i + "\",\"toUserId\":\"USER_demo\",\"registerDate\":\"2030-01-01 00:00:" + i + "\"}"));
		}
	}

	private static int rows(FollowListActivity list) {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.mainCircle_ptrList)).getRefreshableView();
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void scrollToTheEnd(FollowListActivity list) {
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.mainCircle_ptrList);
		ListView lv = ptr.getRefreshableView();
		// n counts header and footer views too. First visible n-3 with 3 visible ends exactly on
		// the last item.
		int n = lv.getAdapter().getCount();
		ptr.onScroll(lv, n - 3, 3, n);
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void ownFansPageByTenOpenTheTappedFanAndSayWhenThereAreNoMore() {
		logIn("USER_demo");
		PersonalInfoShowActivity info = open(PersonalInfoShowActivity.class);
		info.findViewById(R.id.rl_fans_personalinfo).performClick();
		final FollowListActivity list = open(FollowListActivity.class, shadowOf(info).getNextStartedActivity());
		assertEquals("粉丝", ((TextView) list.findViewById(R.id.commonTitle_title_tv)).getText().toString());
		waitFor(() -> rows(list) == 10);
		scrollToTheEnd(list);
		// The second page holds the three remaining fans, so 10 + 3 = 13.
		waitFor(() -> rows(list) == 13);
		scrollToTheEnd(list);
		// A third load returns nothing and gives the no-more-data toast.
		waitForToast("没有更多数据了");

		((PullToRefreshListView) list.findViewById(R.id.mainCircle_ptrList)).getRefreshableView().performItemClick(null, 1, 0);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals("USER_f21", page.getStringExtra("userId"));
		assertEquals("粉丝21", page.getStringExtra("userName"));
	}

	@Test
	public void noFansShowTheNoDataPanelAndAFailedNextPageIsRetriedFromPageOne() {
		// USER_fan has no fans, so the no-data panel shows the fans message.
		final FollowListActivity none = open(FollowListActivity.class, new Intent(context(), FollowListActivity.class).putExtra("userId", "USER_fan"));
		waitFor(() -> none.findViewById(R.id.rl_followlist_nodata).getVisibility() == View.VISIBLE);
		assertEquals("抱歉,还没有人关注您", ((TextView) none.findViewById(R.id.tv_list_fail)).getText().toString());

		final FollowListActivity list = open(FollowListActivity.class, new Intent(context(), FollowListActivity.class).putExtra("userId", "USER_demo"));
		waitFor(() -> rows(list) == 10);
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollToTheEnd(list);
		// A failed next page swaps the whole list for the load-failure panel.
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_loadfail).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.mainCircle_ptrList).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		// After the network is restored, retrying reloads page one: 10 rows, and the failure panel
		// is hidden again.
		list.findViewById(R.id.iv_loadRefresh).performClick();
		waitFor(() -> list.findViewById(R.id.mainCircle_ptrList).getVisibility() == View.VISIBLE);
		assertEquals(10, rows(list));
		assertEquals(View.GONE, list.findViewById(R.id.rl_loadfail).getVisibility());
	}
}
