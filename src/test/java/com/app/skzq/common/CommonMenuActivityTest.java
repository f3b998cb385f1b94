/*
 * Tests the shared side drawer and bottom tab bar of the main screens, reached through
 * MainNewHomeActivity and MainMatchActivity. Being logged in or out decides what the drawer shows.
 * Each tap is checked through the next intent Robolectric records as started. Effects on the
 * server are checked by reading the test server's db lists, such as the statistic rows that
 * visited searches. Followed teams live in shared preferences under unlogin_club and
 * unlogin_specialclub, and choosing or leaving a club restarts the app through WelcomeActivity.
 */
package com.app.skzq.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.activity.EntireSearchActivity;
import com.app.skzq.activity.FoundMallActivity;
import com.app.skzq.activity.LoginRegisterActivity;
import com.app.skzq.activity.MainCircleActivity;
import com.app.skzq.activity.MainFocusActivity;
import com.app.skzq.activity.MainFoundActivity;
import com.app.skzq.activity.MainMatchActivity;
import com.app.skzq.activity.MainNewFoundActivity;
import com.app.skzq.activity.MainNewHomeActivity;
import com.app.skzq.activity.MainSubscribeActivity;
import com.app.skzq.activity.MyPostActivity;
import com.app.skzq.activity.PersonalInfoShowActivity;
import com.app.skzq.activity.PersonalSetActivity;
import com.app.skzq.activity.SetTeamActivity;
import com.app.skzq.activity.WelcomeActivity;
import com.app.skzq.bean.TClub;
import com.app.skzq.bean.TPost;
import com.app.skzq.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

public class CommonMenuActivityTest extends AppTest {

	/** Taps the view and returns the screen it starts. */
	private static String tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void loggedInDrawerShowsTheUserAndCountsAndOpensItsEntries() {
		// Logging in before the screen opens makes the drawer read this user's name, summary and
		// counts.
		logIn("USER_demo");
		MainNewHomeActivity home = open(MainNewHomeActivity.class);
		assertEquals("球迷小明", text(home, R.id.mainPersonal_userName_tv_menu));
		assertEquals("天津权健死忠", text(home, R.id.mainPersonal_summary_tv_menu));
		assertEquals(View.GONE, visibility(home, R.id.rl_unlogin_menu));
		// Only the fans count is waited on. The dynamics and follow counts are read right after,
		// relying on them being in place once fans shows 1.
		waitForText(home, R.id.tv_fans_menu, "1");
		assertEquals("7", text(home, R.id.tv_dynamics_menu));
		assertEquals("0", text(home, R.id.tv_follow_menu));

		assertEquals(PersonalInfoShowActivity.class.getName(), tap(home, R.id.rl_menu_person));
		home.findViewById(R.id.personal_collect_rl).performClick();
		// Only the type extra of the collection screen's intent is checked, not its target class.
		assertEquals("我的收藏", shadowOf(home).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void loggedOutDrawerOffersLoginAndShowsTheTeamsChosenInSetTeam() {
		// No logIn call, so the drawer is in its logged-out state.
		MainNewHomeActivity home = open(MainNewHomeActivity.class);
		assertEquals(View.VISIBLE, visibility(home, R.id.rl_unlogin_menu));
		assertEquals(View.GONE, visibility(home, R.id.personal_collect_rl));
		assertEquals(LoginRegisterActivity.class.getName(), tap(home, R.id.rl_unlogin_menu));
		// When logged out, both the login row and the person row lead to LoginRegisterActivity.
		assertEquals(LoginRegisterActivity.class.getName(), tap(home, R.id.rl_menu_person));
		assertEquals(EntireSearchActivity.class.getName(), tap(home, R.id.iv_menu_search));
		assertEquals(FoundMallActivity.class.getName(), tap(home, R.id.personal_mall_rl));
		assertEquals(MainNewFoundActivity.class.getName(), tap(home, R.id.personal_games_rl));
		assertEquals(PersonalSetActivity.class.getName(), tap(home, R.id.personal_clear_rl));
		assertEquals(MainSubscribeActivity.class.getName(), tap(home, R.id.personal_source_rl));

		// no team yet: the first row invites to choose, and leads to SetTeamActivity
		assertEquals("点我一下，有惊喜哦~", text(home, R.id.personal_teamfirst_tv));
		assertEquals(View.GONE, visibility(home, R.id.personal_teamsecond_rl));
		home.findViewById(R.id.personal_teamfirst_rl).performClick();
		// The first team row uses startActivityForResult with request code 1. The test then drives
		// SetTeamActivity itself and hands its result back by hand further down.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		final SetTeamActivity setTeam = open(SetTeamActivity.class, request.intent);
		final GridView grid = (GridView) setTeam.findViewById(R.id.lv_setteam);
		// The club grid fills asynchronously; more than six entries is taken as loaded before
		// items are read.
		waitFor(() -> grid.getAdapter().getCount() > 6);
		// Selects exactly the two named clubs, clicking them in grid order.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TClub club = (TClub) grid.getAdapter().getItem(i);
			if ("天津权健".equals(club.getClubName()) || "北京国安".equals(club.getClubName()))
				grid.performItemClick(null, i, i);
		}
		// The title bar's right text confirms the choice and sets the activity result that is
		// passed back below.
		setTeam.findViewById(R.id.commonTitle_right_tv).performClick();
		// receiveResult is given the original request intent, so the shadow matches it to the
		// pending request with code 1 and calls the home screen's result handling.
		shadowOf(home).receiveResult(request.intent, shadowOf(setTeam).getResultCode(), shadowOf(setTeam).getResultIntent());
		assertEquals(View.VISIBLE, visibility(home, R.id.personal_teamsecond_rl));
		// Either order is accepted, because which chosen club fills the first row is not fixed.
		assertTrue(text(home, R.id.personal_teamfirst_tv).matches("天津权健|北京国安"));
		assertTrue(text(home, R.id.personal_teamsecond_tv).matches("天津权健|北京国安"));
	}

	@Test
	public void tabBarOpensEachTabAndCountsTheVisitAndHomeRefreshes() {
		MainNewHomeActivity home = open(MainNewHomeActivity.class);
		// Parallel arrays: tapping tabs[i] must start screens[i] and record a statistic row whose
		// pageName is pages[i].
		String[] pages = {"赛事", "关注", "圈子", "活动"};
		int[] tabs = {R.id.commonMenuFoot_match_ll, R.id.commonMenuFoot_found_ll, R.id.commonMenuFoot_circle_ll, R.id.commonMenuFoot_personal_ll};
		Class<?>[] screens = {MainMatchActivity.class, MainFocusActivity.class, MainCircleActivity.class, MainFoundActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of
			// stacking a new one, so switching tabs does not grow the back stack.
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
			final String page = pages[i];
			// The loop variable is copied into a final local so the lambda can capture it.
			waitFor(() -> visited(page));
		}
		// the home tab on the home screen reloads the page shown
		waitFor(() -> home.findViewById(R.id.fragmentHome_ptrLv) != null);
		final ListView rows = ((PullToRefreshListView) home.findViewById(R.id.fragmentHome_ptrLv)).getRefreshableView();
		// 13 rows is the first page of posts plus the list's header and footer rows.
		waitFor(() -> rows.getCount() == 13);
		// The far-ahead postDate makes this the newest post, which is why it is expected at index
		// 2, the first row after the two header rows.
		server.db.get("post").add(new JSONObject().fluentPut("postId", "POST_TOP").fluentPut("postType", 2).fluentPut("navigationId", "NAV_TT")
				.fluentPut("title", "国安官宣新帅").fluentPut("source", "懂球帝").fluentPut("postDate", "2099-01-01 00:00:00"));
		home.findViewById(R.id.commonMenuFoot_home_ll).performClick();
		waitFor(() -> "POST_TOP".equals(((TPost) rows.getAdapter().getItem(2)).getPostId()));
		// On the home screen the home tab only reloads; it must not start any activity.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		// the match tab's own home tab leads back and counts "资讯"
		Activity match = open(MainMatchActivity.class);
		match.findViewById(R.id.commonMenuFoot_home_ll).performClick();
		assertEquals(MainNewHomeActivity.class.getName(), shadowOf(match).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> visited("资讯"));
	}

	@Test
	public void aFollowedTeamTurnsTheAppIntoItsClubAndSetTeamLeavesIt() {
		// Two club rows are taken from the server's own data and stored as a JSON array. The
		// drawer then has a first and second team without going through SetTeamActivity.
		SharedPreferencesUtil.save(context(), "unlogin_club", "[" + club("CLUB_QJ") + "," + club("CLUB_GA") + "]");
		MainNewHomeActivity home = open(MainNewHomeActivity.class);
		// The second team row shows the second array element.
		assertEquals("北京国安", text(home, R.id.personal_teamsecond_tv));
		// Tapping a team row makes it the special club: it is saved under unlogin_specialclub,
		// home finishes and WelcomeActivity is started.
		home.findViewById(R.id.personal_teamsecond_rl).performClick();
		waitFor(() -> SharedPreferencesUtil.search(context(), "unlogin_specialclub").contains("CLUB_GA"));
		assertTrue(home.isFinishing());
		Intent restart = shadowOf(home).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());

		WelcomeActivity welcome = open(WelcomeActivity.class, restart);
		// WelcomeActivity's own next intent is used, so the home screen opens exactly as the
		// restart would open it.
		MainNewHomeActivity club = open(MainNewHomeActivity.class, shadowOf(welcome).getNextStartedActivity());
		assertEquals(View.GONE, visibility(club, R.id.commonMenuHead_title_tv));
		assertEquals("资讯", text(club, R.id.commonMenuHead_special_tv));
		assertEquals(View.GONE, visibility(club, R.id.commonMenuFoot_found_ll));
		assertEquals(View.VISIBLE, visibility(club, R.id.iv_second_special));
		// In club mode the bottom bar carries a fixed club colour instead of the default.
		assertEquals(Color.rgb(0, 120, 60), ((ColorDrawable) club.findViewById(R.id.ll_bottom).getBackground()).getColor());
		// one channel: no tab bar; its posts are the club's (label 北京国安)
		final LinearLayout tabs = (LinearLayout) club.findViewById(R.id.mainHome_navigationBar_ll);
		waitFor(() -> club.findViewById(R.id.fragmentHome_ptrLv) != null
				&& ((PullToRefreshListView) club.findViewById(R.id.fragmentHome_ptrLv)).getRefreshableView().getCount() == 5);
		assertEquals(View.GONE, visibility(club, R.id.mainHome_column_rl));
		// With a single channel the tab bar is hidden and gets no child views.
		assertEquals(0, tabs.getChildCount());

		// Leaving the club clears unlogin_specialclub to an empty string and restarts through
		// WelcomeActivity again.
		club.findViewById(R.id.personal_skzq_rl).performClick();
		assertEquals("", SharedPreferencesUtil.search(context(), "unlogin_specialclub"));
		assertEquals(WelcomeActivity.class.getName(), shadowOf(club).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * getOrDefault covers the case where no statistic list exists yet. The result is true as soon
	 * as any row's pageName equals page.
	 */
	private static boolean visited(String page) {
		return server.db.getOrDefault("statistic", new ArrayList<>()).stream().anyMatch(s -> page.equals(s.getString("pageName")));
	}

	/**
	 * Serialises the server's club row with this clubId. get() throws NoSuchElementException if no
	 * row has that id.
	 */
	private static String club(String id) {
		return server.db.get("club").stream().filter(c -> id.equals(c.getString("clubId"))).findFirst().get().toJSONString();
	}
}
