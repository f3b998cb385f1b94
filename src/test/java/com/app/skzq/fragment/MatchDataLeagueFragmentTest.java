/*
 * Tests one league page of the match data tab. Its five sub-tabs (schedule, table, scorers,
 * assists, cards) share the matchDataLeague_fragment_fl container, and only one is visible at a
 * time. shownAfterTap idles the main looper so a tab switch is processed before the shown child is
 * read. The tests walk the schedule rounds with the before and after buttons and check the first
 * row of each ranking. They also cover empty and failing loads with their retry views, and that
 * recreating the screen leaves one copy of each page.
 */
package com.app.skzq.fragment;

import static com.app.skzq.fragment.MatchDataFragmentTest.openData;
import static com.app.skzq.fragment.MatchDataFragmentTest.page;
import static com.app.skzq.fragment.MatchDataFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.activity.MainMatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class MatchDataLeagueFragmentTest extends AppTest {

	@Test
	public void scheduleByRoundTableScorersAssistsAndCards() {
		final View league = firstLeague();
		LinearLayout tabs = (LinearLayout) league.findViewById(R.id.matchDataLeague_navigationBar_ll);
		// The fifth tab is the cards tab.
		assertEquals("红黄牌", ((TextView) tabs.getChildAt(4)).getText().toString());

		// 赛程: the current round, then the rounds before and after it
		final View schedule = shown(league);
		waitFor(() -> "第3轮".equals(text(schedule, R.id.tv_matchdata_round)));
		ListView rows = (ListView) schedule.findViewById(R.id.lv_matchdata_schedule);
		// Round 3's first match is dated today, shown as MM-dd.
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")), text(row(rows, 0), R.id.itemMatchSchedule_date_tv));
		assertEquals("1 — 0", text(row(rows, 0), R.id.itemMatchSchedule_state_tv));
		// A match not yet played shows its kick-off time where a score would be.
		assertEquals("23:30", text(row(rows, 1), R.id.itemMatchSchedule_state_tv));
		TextView before = (TextView) schedule.findViewById(R.id.tv_matchdata_before), after = (TextView) schedule.findViewById(R.id.tv_matchdata_after);
		before.performClick();
		waitFor(() -> "第2轮".equals(text(schedule, R.id.tv_matchdata_round)));
		assertEquals("0 — 2", text(row(rows, 0), R.id.itemMatchSchedule_state_tv));
		// A finished match shows the end marker.
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.itemMatchSchedule_end_tv).getVisibility());
		before.performClick();
		waitFor(() -> "第1轮".equals(text(schedule, R.id.tv_matchdata_round)));
		// Round 1 is the first round, so the before button turns unclickable and grey.
		assertFalse(before.isClickable());
		assertEquals(Color.GRAY, before.getCurrentTextColor());
		// Steps forward from round 1 to round 4, waiting on each; round is captured per iteration
		// for the lambda.
		for (String round : new String[] {"第2轮", "第3轮", "第4轮"}) {
			after.performClick();
			waitFor(() -> round.equals(text(schedule, R.id.tv_matchdata_round)));
		}
		// Round 4 is the last round, so after stops being clickable.
		assertFalse(after.isClickable());
		assertEquals("北京国安", text(row(rows, 0), R.id.itemMatchSchedule_lTeamName_tv));

		// 积分: the table from the finished matches
		tabs.getChildAt(1).performClick();
		final ListView table = (ListView) shownAfterTap(league).findViewById(R.id.lv_matchdata_points);
		waitFor(() -> table.getCount() == 4);
		View first = row(table, 0);
		// The fields are rank, team, played, wins/draws/losses and points. Two wins with no draws
		// or losses give 2 × 3 = 6 points.
		assertEquals("1 天津权健 2 2/0/0 6", text(first, R.id.tv_points_rank) + " " + text(first, R.id.tv_points_teamname) + " " + text(first, R.id.tv_points_matchnum)
				+ " " + text(first, R.id.tv_points_record) + " " + text(first, R.id.tv_points_integral));
		assertEquals("广州恒大", text(row(table, 3), R.id.tv_points_teamname));

		// 射手, 助攻, 红黄牌
		assertRanking(league, tabs, 2, "总进球", "帕托 天津权健 4 4 1");
		assertRanking(league, tabs, 3, "总助攻", "孙可 天津权健 3 3");
		assertRanking(league, tabs, 4, "红牌", "李磊 北京国安 3 1 2");
		// The cards tab's second column is the yellow cards.
		assertEquals("黄牌", text(shown(league), R.id.tv_matchdata_goals_second));

		tabs.getChildAt(0).performClick();
		// Going back to tab 0 shows the same schedule view instance, so sub-tab views are kept,
		// not rebuilt.
		assertEquals(schedule, shownAfterTap(league));
	}

	@Test
	public void emptyAndFailedRankingsOfferARetry() {
		View league = firstLeague();
		LinearLayout tabs = (LinearLayout) league.findViewById(R.id.matchDataLeague_navigationBar_ll);
		// saved is a copy of the live list. Clearing the live list makes the scorers tab load an
		// empty ranking.
		List<JSONObject> players = server.db.get("personalData"), saved = new ArrayList<>(players);
		players.clear();
		// The finally block restores the list whatever fails, so later steps see the full data.
		try {
			tabs.getChildAt(2).performClick();
			final View scorers = shownAfterTap(league);
			waitFor(() -> scorers.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
			players.addAll(saved);
			// Tapping the no-data panel reloads, and it now gets the three restored players.
			scorers.findViewById(R.id.rl_nodata).performClick();
			waitFor(() -> ((ListView) scorers.findViewById(R.id.lv_matchdata_points)).getCount() == 3);
		} finally {
			players.clear();
			players.addAll(saved);
		}

		// With the server unreachable, the table tab shows its load-failure view instead of the
		// no-data one.
		System.setProperty("skzq.server", "http://127.0.0.1:1");
		tabs.getChildAt(1).performClick();
		final View table = shownAfterTap(league);
		waitFor(() -> table.findViewById(R.id.rl_loadfail).getVisibility() == View.VISIBLE);
		System.setProperty("skzq.server", server.url());
		// The retry is tapped only after the property is restored, so it reaches the test server.
		table.findViewById(R.id.iv_loadRefresh).performClick();
		waitFor(() -> ((ListView) table.findViewById(R.id.lv_matchdata_points)).getCount() == 4);
		assertEquals(View.GONE, table.findViewById(R.id.rl_loadfail).getVisibility());
	}

	@Test
	public void recreatedScreenKeepsOneOfEachPageAndTheLeague() {
		// The controller is kept for recreate.
		ActivityController<MainMatchActivity> c = Robolectric.buildActivity(MainMatchActivity.class).setup();
		final ViewPager pager = openData(c.get());
		waitFor(() -> page(pager, 0) != null && shown(page(pager, 0)) != null);
		LinearLayout tabs = (LinearLayout) page(pager, 0).findViewById(R.id.matchDataLeague_navigationBar_ll);
		// Tabs 1 to 4 are tapped so every sub-tab page exists before the screen is recreated.
		for (int tab = 1; tab < 5; tab++)
			tabs.getChildAt(tab).performClick();
		// Runs pending fragment transactions so all pages are attached before recreate.
		shadowOf(Looper.getMainLooper()).idle();

		c.recreate();
		final MainMatchActivity a = c.get();
		// After recreate the frame must hold exactly its two pages, with no restored copy added
		// beside a new one.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.mainMatch_frame)).getChildCount());
		a.findViewById(R.id.commonMenuHead_matchTitleData_tv).performClick();
		final ViewGroup box = (ViewGroup) a.findViewById(R.id.matchDataLeague_fragment_fl);
		waitFor(() -> "第3轮".equals(text(box, R.id.tv_matchdata_round)));
		// The league container holds one child, so the restored sub-tab fragments were not
		// duplicated.
		assertEquals(1, box.getChildCount());
	}

	/** The data tab's first league page (中超). */
	static View firstLeague() {
		MainMatchActivity a = open(MainMatchActivity.class);
		final ViewPager pager = openData(a);
		waitFor(() -> page(pager, 0) != null && shown(page(pager, 0)) != null);
		return page(pager, 0);
	}

	static View shownAfterTap(final View league) {
		// Idling runs the work queued by the tab tap before the visible child is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shown(league);
	}

	/**
	 * Joins player, team and count with the first stat column, and adds the second column except
	 * for tab 3 (assists). For example, tab 2 expects 帕托 天津权健 4 4 1.
	 */
	static void assertRanking(View league, LinearLayout tabs, int tab, String header, final String firstRow) {
		tabs.getChildAt(tab).performClick();
		final View page = shownAfterTap(league);
		assertEquals(header, text(page, R.id.tv_matchdata_goals_first));
		final ListView rows = (ListView) page.findViewById(R.id.lv_matchdata_points);
		waitFor(() -> rows.getCount() > 0);
		View r = row(rows, 0);
		String shown = text(r, R.id.tv_matchdata_playername) + " " + text(r, R.id.tv_matchdata_teamname) + " " + text(r, R.id.tv_matchdata_playercount);
		shown += " " + text(r, R.id.tv_matchdata_goals_first);
		if (tab != 3)
			shown += " " + text(r, R.id.tv_matchdata_goals_second);
		assertEquals(firstRow, shown);
	}

	/**
	 * Builds a fresh row from the adapter with no convertView, whether or not that row is laid
	 * out.
	 */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}
}
