/*
 * Tests the focus feed, which lists posts for the team labels saved under unlogin_secondlabel. It
 * covers paging from 10 to 12 posts, which rows open a post, and the edit button that opens the
 * team picker for a result. The empty, no-posts and offline states are covered too. rows unwraps
 * the pull-to-refresh list, and posts subtracts header and footer views so that counts refer to
 * posts only.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MainFocusActivityTest extends AppTest {

	static ListView rows(MainFocusActivity focus) {
		return ((PullToRefreshListView) focus.findViewById(R.id.fragmentHome_ptrLv_focus)).getRefreshableView();
	}

	/** Rows that are posts: the pull-to-refresh header and the banner come first. */
	static int posts(ListView rows) {
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	@Test
	public void followedTeamsPostsPageAndOpen() {
		// Four followed labels whose posts total 12, more than the first page of 10.
		SharedPreferencesUtil.save(context(), "unlogin_secondlabel",
				"[{\"secondLabelId\":\"SL_QJ\"},{\"secondLabelId\":\"SL_SG\"},{\"secondLabelId\":\"SL_RM\"},{\"secondLabelId\":\"SL_HD\"}]");
		final MainFocusActivity focus = open(MainFocusActivity.class);
		final ListView rows = rows(focus);
		waitFor(() -> posts(rows) == 10);
		scrollToEnd((PullToRefreshListView) focus.findViewById(R.id.fragmentHome_ptrLv_focus));
		waitFor(() -> posts(rows) == 12);

		ShadowActivity shadow = shadowOf(focus);
		// Position 1 is the banner, which starts nothing; position 2 is the first post.
		rows.performItemClick(null, 1, 1);
		assertNull(shadow.getNextStartedActivity());
		rows.performItemClick(null, 2, 2);
		Intent post = shadow.getNextStartedActivity();
		assertEquals(HomePostActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("POST_N09", post.getStringExtra("postId"));
		assertEquals("权健公布新赛季球衣", post.getStringExtra("title"));

		focus.findViewById(R.id.commonMenuHead_homeSearch_tv).performClick();
		ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
		assertEquals(FocusTeamActivity.class.getName(), edit.intent.getComponent().getClassName());
		// The team picker must be started for a result with request code 5.
		assertEquals(5, edit.requestCode);
	}

	@Test
	public void noTeamsNoPostsAndNoNetwork() {
		// An empty label string counts as no followed teams, and tapping the prompt opens the team
		// picker.
		SharedPreferencesUtil.save(context(), "unlogin_secondlabel", "");
		MainFocusActivity focus = open(MainFocusActivity.class);
		waitForText(focus, R.id.tv_nodata_subinfo_focus, "您还未添加关注，点一下试试~");
		focus.findViewById(R.id.rl_nodata_focus).performClick();
		assertEquals(FocusTeamActivity.class.getName(), shadowOf(focus).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// a followed team without posts: the tap asks again instead
		SharedPreferencesUtil.save(context(), "unlogin_secondlabel", "[{\"secondLabelId\":\"SL_NEW\"}]");
		final MainFocusActivity empty = open(MainFocusActivity.class);
		waitFor(() -> empty.findViewById(R.id.rl_nodata_focus).getVisibility() == View.VISIBLE);
		assertEquals("暂无信息", ((TextView) empty.findViewById(R.id.tv_nodata_subinfo_focus)).getText().toString());
		focus = empty;
		// The labels change before the tap; with a team followed, the tap must not open the
		// picker.
		SharedPreferencesUtil.save(context(), "unlogin_secondlabel", "[{\"secondLabelId\":\"SL_GA\"}]");
		focus.findViewById(R.id.rl_nodata_focus).performClick();
		assertNull(shadowOf(focus).getNextStartedActivityForResult());

		online(false);
		final MainFocusActivity failed = open(MainFocusActivity.class);
		assertEquals(View.VISIBLE, failed.findViewById(R.id.rl_loadfail_focus).getVisibility());
		online(true);
		// Back online, the refresh button loads the posts for SL_GA, two of them, and the list
		// replaces the failure panel.
		failed.findViewById(R.id.iv_loadRefresh_order).performClick();
		final ListView rows = rows(failed);
		waitFor(() -> posts(rows) == 2);
		assertEquals(View.GONE, failed.findViewById(R.id.rl_loadfail_focus).getVisibility());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.fragmentHome_ptrLv_focus).getVisibility());
	}
}
