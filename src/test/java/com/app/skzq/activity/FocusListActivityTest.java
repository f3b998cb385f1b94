/*
 * Drives the followed-users list through Robolectric against the in-memory server, whose "user"
 * and "talk" tables `addFollows` extends once for the class. `listView` and `rows` dig the data
 * rows out of the pull-to-refresh wrapper, so header views never count. One test walks from the
 * profile screen to a followed user's page. The other covers the empty panel and a failed next
 * page. For that failure it clears the active network, triggers a scroll-to-end load, then
 * restores the network and retries from page one.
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

public class FocusListActivityTest extends AppTest {

	/** USER_fan follows twelve users: USER_demo and eleven more, the newest first. */
	@BeforeClass
	public static void addFollows() {
		// i runs 10..20, eleven users. The two-digit second keeps each registerDate valid and
		// string-sortable, so USER_s20 is newest.
		for (int i = 10; i < 21; i++) {
			server.db.get("user").add(JSON.parseObject("{\"userId\":\"USER_s" + i + "\",\"name\":\"球星" + i + "\",\"summary\":\"\",\"imgAddress\":\"\"}"));
			server.db.get("talk").add(JSON.parseObject("{\"userId\":\"USER_fan\",\"toUserId\":\"USER_s" + i + "\",\"registerDate\":\"2030-01-01 00:00:" + i + "\"}"));
		}
	}

	private static ListView listView(FocusListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.mainCircle_ptrList)).getRefreshableView();
	}

	private static int rows(FocusListActivity list) {
		// Unwraps the HeaderViewListAdapter so only the wrapped data rows count, not header or
		// footer views.
		return ((HeaderViewListAdapter) listView(list).getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void ownFollowsShowAndOpenTheFollowedUsers() {
		logIn("USER_fan");
		PersonalInfoShowActivity info = open(PersonalInfoShowActivity.class);
		info.findViewById(R.id.rl_focus_personalinfo).performClick();
		final FocusListActivity list = open(FocusListActivity.class, shadowOf(info).getNextStartedActivity());
		assertEquals("关注", ((TextView) list.findViewById(R.id.commonTitle_title_tv)).getText().toString());
		// Twelve follows but one page holds ten, so the list settles at 10.
		waitFor(() -> rows(list) == 10);
		ListView lv = listView(list);
		// Position 1 of the header-wrapped adapter is the first data row, which is the newest
		// follow, 球星20.
		assertEquals("球星20", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_followlist_name)).getText().toString());
		lv.performItemClick(null, 1, 0);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(PersonPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("USER_s20", page.getStringExtra("userId"));
	}

	@Test
	public void noFollowsShowTheNoDataPanelAndAFailedNextPageIsRetriedFromPageOne() {
		// USER_demo follows nobody, so the load ends on the no-data panel with the follow-specific
		// message.
		final FocusListActivity none = open(FocusListActivity.class, new Intent(context(), FocusListActivity.class).putExtra("userId", "USER_demo"));
		waitFor(() -> none.findViewById(R.id.rl_followlist_nodata).getVisibility() == View.VISIBLE);
		assertEquals("您尚未有关注过别人", ((TextView) none.findViewById(R.id.tv_list_fail)).getText().toString());

		final FocusListActivity list = open(FocusListActivity.class, new Intent(context(), FocusListActivity.class).putExtra("userId", "USER_fan"));
		waitFor(() -> rows(list) == 10);
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the next-page request fails before it is sent. The original info
		// is kept for restoring.
		shadowOf(cm).setActiveNetworkInfo(null);
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.mainCircle_ptrList);
		// First visible 9 plus 3 visible reaches the total of 12, so the list reports its last
		// item on screen. The idle state below then starts the next-page load.
		ptr.onScroll(listView(list), 9, 3, 12);
		ptr.onScrollStateChanged(listView(list), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_loadfail).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(network);
		// The retry reloads from page one, so the list shows 10 rows, not 20.
		list.findViewById(R.id.iv_loadRefresh).performClick();
		waitFor(() -> list.findViewById(R.id.mainCircle_ptrList).getVisibility() == View.VISIBLE);
		assertEquals(10, rows(list));
	}
}
