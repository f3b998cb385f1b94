/*
 * Tests the match tab's calendar and data views when a single club is set as the special club
 * before each test. The calendar list mixes TMatch items for matches with items for that club's
 * reports, and find locates rows by away team or title. Tests add db rows whose dates are computed
 * from today, so the current and next months hold known data. They point the skzq.server property
 * at an unreachable address to bring up the failure panels.
 */
package com.app.skzq.fragment;

import static com.app.skzq.fragment.MatchDataFragmentTest.openData;
import static com.app.skzq.fragment.MatchDataFragmentTest.page;
import static com.app.skzq.fragment.MatchDataFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.activity.MainMatchActivity;
import com.app.skzq.activity.MatchDetailActivity;
import com.app.skzq.bean.TMatch;
import com.app.skzq.util.UserUtils;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class CalendarSpecialFragmentTest extends AppTest {

	@Before
	public void chooseTheClub() {
		for (JSONObject club : server.db.get("club"))
			if ("CLUB_QJ".equals(club.getString("clubId")))
				UserUtils.setUnLoginSpecialClub(context(), club.toJSONString());
	}

	@Test
	public void theClubsMatchesAndReportsMonthByMonth() {
		// postDate is now, written as yyyy-MM-dd HH:mm:ss, so the report falls in the current
		// month; the label ties it to 天津权健.
		server.db.get("post").add(JSONObject.parseObject("{\"postId\":\"POST_T1\",\"postType\":2,\"label\":\"天津权健\",\"title\":\"权健赛后：主场取胜\",\"postDate\":\""
				+ LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "\"}"));
		// plusMonths clamps to the next month's last valid day when today's day does not exist
		// there. withDayOfMonth(10) then fixes the 10th, which is valid in every month.
		LocalDate nextMonth = LocalDate.now().plusMonths(1).withDayOfMonth(10);
		server.db.get("match").add(JSONObject.parseObject("{\"matchId\":\"MATCH_T1\",\"leagueName\":\"中超\",\"rounds\":\"5\",\"state\":0,\"teamName\":\"天津权健\","
				+ "\"toTeamName\":\"广州恒大\",\"matchDate\":\"" + nextMonth + " 19:35:00\"}"));
		final MainMatchActivity a = open(MainMatchActivity.class);
		final ListView lv = (ListView) a.findViewById(R.id.calendarSpecial_lv);
		waitFor(() -> lv.getCount() > 0);
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(a.findViewById(R.id.calendarSpecial_month_tv)));
		View live = lv.getAdapter().getView(find(lv, "上海上港"), null, lv);
		assertEquals("天津权健", text(live.findViewById(R.id.itemMatchSchedule_lTeamName_tv)));
		assertEquals("1 - 0", text(live.findViewById(R.id.itemMatchSchedule_score_tv)));
		assertEquals("中超第3轮", text(live.findViewById(R.id.itemMatchSchedule_league_tv)));
		// Every row must either be a report row, with the other background visible, or a match
		// with 天津权健 on one side.
		for (int i = 0; i < lv.getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertTrue(row.findViewById(R.id.itemOtherSchedule_bg_ll).getVisibility() == View.VISIBLE
					|| (text(row.findViewById(R.id.itemMatchSchedule_lTeamName_tv)) + text(row.findViewById(R.id.itemMatchSchedule_rTeamName_tv))).contains("天津权健"));
		}

		// a report shows its title and stays put, a match opens its detail
		int report = find(lv, "权健赛后：主场取胜");
		View reportRow = lv.getAdapter().getView(report, null, lv);
		assertEquals("权健赛后：主场取胜", text(reportRow.findViewById(R.id.tv_text_other)));
		assertEquals(View.GONE, reportRow.findViewById(R.id.itemMatchSchedule_bg_ll_other).getVisibility());
		// A report row opens nothing.
		lv.performItemClick(reportRow, report, report);
		assertNull(shadowOf(a).getNextStartedActivity());
		lv.performItemClick(live, find(lv, "上海上港"), 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("上海上港", ((TMatch) detail.getSerializableExtra("match")).getToTeamName());

		// The next month holds only the added MATCH_T1, so its away team 广州恒大 marks that month as
		// loaded.
		a.findViewById(R.id.calendarSpecial_next_iv).performClick();
		waitFor(() -> find(lv, "广州恒大") >= 0);
		assertEquals(nextMonth.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(a.findViewById(R.id.calendarSpecial_month_tv)));
		// The month after that has no data: the empty panel with 本月暂无赛程 shows and the list is
		// cleared to 0 rows.
		a.findViewById(R.id.calendarSpecial_next_iv).performClick();
		waitFor(() -> a.findViewById(R.id.calendarSpecial_failure_ll).getVisibility() == View.VISIBLE);
		assertEquals("本月暂无赛程", text(a.findViewById(R.id.calendarSpecial_failure_tv)));
		assertEquals(0, lv.getCount());
	}

	@Test
	public void theDataTabHoldsTheClubsLeagueWithTheClubsMatches() {
		MainMatchActivity a = open(MainMatchActivity.class);
		final ViewPager pager = openData(a);
		// In club mode the data tab holds only the club's league, and the league strip is hidden.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.matchData_navigationBar_rl).getVisibility());
		waitFor(() -> page(pager, 0) != null && shown(page(pager, 0)) != null
				&& ((ListView) shown(page(pager, 0)).findViewById(R.id.lv_matchdata_schedule)).getCount() == 4);
		View schedule = shown(page(pager, 0));
		assertEquals(View.GONE, schedule.findViewById(R.id.rl_top_rounds).getVisibility());
		ListView rows = (ListView) schedule.findViewById(R.id.lv_matchdata_schedule);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("2 — 1", text(first.findViewById(R.id.itemMatchSchedule_state_tv_special)));
		// The date column drops the year inside the current year. Early in January, 14 days back
		// falls in the previous year, so the expected text switches to yyyy-MM-dd.
		LocalDate day = LocalDate.now().minusDays(14);
		assertEquals(day.format(DateTimeFormatter.ofPattern(day.getYear() == LocalDate.now().getYear() ? "MM-dd" : "yyyy-MM-dd")),
				text(first.findViewById(R.id.itemMatchSchedule_date_tv_special)));
	}

	@Test
	public void unreachableServerThenRetry() {
		// The app reads its server address from this property. The address is one the test expects
		// to refuse connections.
		System.setProperty("skzq.server", "http://127.0.0.1:1");
		final MainMatchActivity a = open(MainMatchActivity.class);
		waitFor(() -> a.findViewById(R.id.calendarSpecial_failure_ll).getVisibility() == View.VISIBLE);
		assertEquals("加载失败，请检查网络", text(a.findViewById(R.id.calendarSpecial_failure_tv)));
		// The property is restored before the retry, so the retry reaches the test server.
		System.setProperty("skzq.server", server.url());
		a.findViewById(R.id.calendarSpecial_failure_bt).performClick();
		waitFor(() -> ((ListView) a.findViewById(R.id.calendarSpecial_lv)).getCount() > 0);
		assertEquals(View.GONE, a.findViewById(R.id.calendarSpecial_failure_ll).getVisibility());
	}

	/** The row whose away team or report title is the text, else -1. */
	static int find(ListView lv, String text) {
		for (int i = 0; i < lv.getCount(); i++) {
			TMatch m = (TMatch) lv.getAdapter().getItem(i);
			if (text.equals(m.getToTeamName()) || text.equals(m.getTitle()))
				return i;
		}
		return -1;
	}

	static String text(View v) {
		// Casts to TextView, so any other view type throws ClassCastException.
		return ((TextView) v).getText().toString();
	}
}
