/*
 * Switches the match tab between its schedule and data views and checks that each view keeps its
 * state. The data view must list two leagues, and the active title must not be clickable.
 * Returning to the schedule must reuse the same adapter. The bottom match button must then reload
 * the schedule from the server.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;

public class MainMatchActivityTest extends AppTest {

	@Test
	public void titleSwitchesBetweenScheduleAndDataAndTheBottomButtonReloads() {
		MainMatchActivity a = open(MainMatchActivity.class);
		final ListView schedule = (ListView) a.findViewById(R.id.matchSchedule_schedule_lv);
		waitFor(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() == 8);
		ListAdapter shown = schedule.getAdapter();

		a.findViewById(R.id.commonMenuHead_matchTitleData_tv).performClick();
		// The data view is built on demand, so the league bar may be null until it exists.
		waitFor(() -> a.findViewById(R.id.matchData_navigationBar_ll) != null
				&& ((LinearLayout) a.findViewById(R.id.matchData_navigationBar_ll)).getChildCount() == 2);
		LinearLayout leagues = (LinearLayout) a.findViewById(R.id.matchData_navigationBar_ll);
		assertEquals("中超", ((TextView) leagues.getChildAt(0)).getText().toString());
		assertEquals("西甲", ((TextView) leagues.getChildAt(1)).getText().toString());
		assertFalse(schedule.isShown());
		assertFalse(a.findViewById(R.id.commonMenuHead_matchTitleData_tv).isClickable());

		a.findViewById(R.id.commonMenuHead_matchTitleSchedule_tv).performClick();
		// Runs the pending main-thread tasks so that the switch has been applied before visibility
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(schedule.isShown());
		assertFalse(leagues.isShown());
		// Returning to the schedule must keep the same adapter object instead of reloading.
		assertSame(shown, schedule.getAdapter());
		assertEquals(8, schedule.getAdapter().getCount());

		// a new match tomorrow, then the bottom 赛事 button on this screen reloads the schedule
		server.db.get("match").add(JSONObject.parseObject("{\"matchId\":\"MATCH_NEW\",\"leagueName\":\"中超\",\"state\":0,\"teamName\":\"广州恒大\","
				+ "\"toTeamName\":\"天津权健\",\"matchDate\":\"" + java.time.LocalDate.now().plusDays(1) + " 18:00:00\"}"));
		a.findViewById(R.id.commonMenuFoot_match_ll).performClick();
		// After the reload the schedule grows from 8 to 9 with the new match.
		waitFor(() -> schedule.getAdapter().getCount() == 9);
	}
}
