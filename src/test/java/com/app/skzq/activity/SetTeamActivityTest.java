/*
 * Picks home teams from a grid of clubs grouped by league, opened from the drawer of the
 * activities tab. The test checks that the choice is returned to the tab and saved in preferences
 * under unlogin_club, and that it is also sent to the server for a logged-in user. Clearing or
 * presetting that preference first sets what the picker starts with.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.SharedPreferencesUtil;

import org.junit.Test;

public class SetTeamActivityTest extends AppTest {

	/** The drawer's "新增关注" button on the activities tab opens the home-team picker. */
	static SetTeamActivity fromDrawer(MainFoundActivity tab) {
		tab.findViewById(R.id.bt_menu_setTeam).performClick();
		// The drawer starts the picker for a result, and returnResult later hands the picker's
		// answer back to the tab.
		return open(SetTeamActivity.class, shadowOf(tab).getNextStartedActivityForResult().intent);
	}

	static void tap(GridView grid, String name) {
		// Only children currently laid out are searched, so a name that is off screen is skipped
		// without a click.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (name.equals(text(grid.getChildAt(i), R.id.itemmyteamlist_name_tv)))
				grid.performItemClick(grid.getChildAt(i), i, i);
	}

	@Test
	public void homeTeamsPickedFromTheDrawerAreSaved() {
		logIn("USER_demo");
		SharedPreferencesUtil.save(context(), "unlogin_club", "");
		MainFoundActivity tab = open(MainFoundActivity.class);
		SetTeamActivity set = fromDrawer(tab);
		final GridView grid = (GridView) set.findViewById(R.id.lv_setteam);
		// a title row per league, blanks fill the 西甲 row up
		waitFor(() -> grid.getChildCount() == 16);
		// Each league fills an eight-cell block: a title cell, its clubs, then blanks. The leagues
		// may come in either order, so xj is 0 when 西甲 leads and 8 otherwise. 中超's title then sits
		// at 8 - xj and the checked club at xj + 5, for example cells 8 and 5 when 西甲 leads.
		int xj = "西甲".equals(text(grid.getChildAt(0), R.id.tv_title_setteam)) ? 0 : 8;
		assertEquals("中超", text(grid.getChildAt(8 - xj), R.id.tv_title_setteam));
		assertEquals("巴塞罗那", text(grid.getChildAt(xj + 5), R.id.itemmyteamlist_name_tv));
		// a labelled title cell reused for a blank one shows no label
		assertEquals("", text(grid.getAdapter().getView(1, grid.getChildAt(0), grid), R.id.tv_title_setteam));

		tap(grid, "皇家马德里");
		tap(grid, "天津权健");
		tap(grid, "北京国安");
		// The third pick opens DialogTeamShowActivity instead of being kept, so only the first two
		// clubs reach the server and the drawer.
		assertEquals(DialogTeamShowActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		set.findViewById(R.id.commonTitle_right_tv).performClick();
		Intent result = shadowOf(set).getResultIntent();
		assertTrue(result.getBooleanExtra("isChanged", false));
		assertEquals(result.getStringExtra("clubs"), SharedPreferencesUtil.search(context(), "unlogin_club"));
		final JSONObject demo = server.db.get("user").get(0);
		// The club list reaches the server in the background, so the test waits until USER_demo's
		// row holds it.
		waitFor(() -> !demo.getString("club").isEmpty());
		assertTrue(demo.getString("club").contains("CLUB_RM") && demo.getString("club").contains("CLUB_QJ"));

		returnResult(tab, set);
		String teams = text(tab.findViewById(R.id.personal_teamfirst_rl), R.id.personal_teamfirst_tv) + text(tab.findViewById(R.id.personal_teamsecond_rl), R.id.personal_teamsecond_tv);
		// The two saved clubs may fill the two drawer slots in either order.
		assertTrue(teams.equals("天津权健皇家马德里") || teams.equals("皇家马德里天津权健"));
	}

	@Test
	public void doneBeforeTheClubsLoadKeepsTheHomeTeams() {
		SharedPreferencesUtil.save(context(), "unlogin_club", "[{\"clubId\":\"CLUB_QJ\",\"clubName\":\"天津权健\"}]");
		// Offline, the club grid never loads, so Done is pressed before any pick.
		online(false);
		try {
			MainFoundActivity tab = open(MainFoundActivity.class);
			SetTeamActivity set = fromDrawer(tab);
			set.findViewById(R.id.commonTitle_right_tv).performClick();
			assertFalse(shadowOf(set).getResultIntent().getBooleanExtra("isChanged", false));
			assertEquals("CLUB_QJ", JSON.parseArray(SharedPreferencesUtil.search(context(), "unlogin_club")).getJSONObject(0).getString("clubId"));
			returnResult(tab, set);
			assertEquals("天津权健", text(tab.findViewById(R.id.personal_teamfirst_rl), R.id.personal_teamfirst_tv));
		} finally {
			// Restoring the network keeps later tests online even when an assertion fails.
			online(true);
		}
	}
}
