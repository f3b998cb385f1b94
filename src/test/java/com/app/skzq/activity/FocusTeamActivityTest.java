/*
 * Covers the team picker in two modes. Logged out, picks are saved in shared preferences and the
 * focus feed reloads from them. Logged in, the follow list is capped at ten and saved to the
 * server user. `teams` waits for the grid to show a given league, `tap` clicks a grid or list row
 * by position, and `badge` reads a league's picked-count label. Both tests leave through the
 * title's right button, which sets result code 5.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FocusTeamActivityTest extends AppTest {

	static GridView teams(FocusTeamActivity pick, int count, String first) {
		final GridView grid = (GridView) pick.findViewById(R.id.lv_focusteam);
		// The grid reloads asynchronously on a league change. Checking both the child count and
		// the first name tells the new league's teams from the old ones.
		waitFor(() -> grid.getChildCount() == count && first.equals(((TextView) grid.getChildAt(0).findViewById(R.id.itemmyteamlist_name_tv)).getText().toString()));
		return grid;
	}

	static void tap(android.widget.AdapterView<?> list, int i) {
		list.performItemClick(list.getChildAt(i), i, i);
	}

	static String badge(ListView leagues, int i) {
		return ((TextView) leagues.getChildAt(i).findViewById(R.id.tv_leaguelabel_hint)).getText().toString();
	}

	@Test
	public void teamsPickedLoggedOutAreKeptOnThePhone() {
		// Clears earlier logged-out picks so the saved array holds only this test's three teams.
		SharedPreferencesUtil.save(context(), "unlogin_secondlabel", "");
		// two teams without a logo of their own
		JSONObject ga = server.db.get("secondLabel").get(1), sg = server.db.get("secondLabel").get(2);
		// The removed logos are kept and put back after tapping, so later tests see the shared
		// tables unchanged.
		Object logo = ga.remove("logoAddress"), logo2 = sg.remove("logoAddress");
		MainFocusActivity focus = open(MainFocusActivity.class);
		focus.findViewById(R.id.commonMenuHead_homeSearch_tv).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(focus).getNextStartedActivityForResult();
		FocusTeamActivity pick = open(FocusTeamActivity.class, edit.intent);
		GridView grid = teams(pick, 4, "天津权健");
		tap(grid, 1);
		tap(grid, 2);
		ga.put("logoAddress", logo);
		sg.put("logoAddress", logo2);
		ListView leagues = (ListView) pick.findViewById(R.id.lv_leagues_focusteam);
		// Two teams picked in the first league give its badge "2".
		assertEquals("2", badge(leagues, 0));
		tap(leagues, 1);
		// The second league shows two teams led by 皇家马德里. Picking the first gives that league's
		// badge "1".
		tap(teams(pick, 2, "皇家马德里"), 0);
		assertEquals("1", badge(leagues, 1));

		pick.findViewById(R.id.commonTitle_right_tv).performClick();
		assertEquals(5, shadowOf(pick).getResultCode());
		JSONArray saved = JSON.parseArray(UserUtils.getUnloginSecondLabel(context()));
		// Saved in pick order: two from the first league, then SL_RM.
		assertEquals("[SL_GA, SL_SG, SL_RM]", saved.stream().map(o -> ((JSONObject) o).getString("secondLabelId")).collect(java.util.stream.Collectors.toList()).toString());
		// back on the feed: the posts of the picked teams
		shadowOf(focus).receiveResult(edit.intent, 5, null);
		final ListView rows = ((PullToRefreshListView) focus.findViewById(R.id.fragmentHome_ptrLv_focus)).getRefreshableView();
		// Data rows only: the adapter count minus header and footer views must reach 7.
		waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 7);
	}

	@Test
	public void loggedInUserFollowsTenTeamsAtMostSavedOnTheServer() {
		// SL_QJ plus SL_YC1..SL_YC9 makes ten follows, the cap, before the picker opens.
		JSONArray ten = JSON.parseArray("[{\"secondLabelId\":\"SL_QJ\",\"firstLabelId\":\"FL_ZC\"}]");
		for (int i = 1; i < 10; i++)
			ten.add(new JSONObject().fluentPut("secondLabelId", "SL_YC" + i).fluentPut("firstLabelId", "FL_YC").fluentPut("logoAddress", "logo/yc" + i + ".png"));
		JSONObject fan = server.db.get("user").get(1);
		fan.put("followLabel", ten.toJSONString());
		logIn("USER_fan");
		FocusTeamActivity pick = open(FocusTeamActivity.class);
		GridView grid = teams(pick, 4, "天津权健");
		tap(grid, 1);
		// An eleventh pick opens the team dialog with isFocus true instead of adding. The
		// selection strip stays at 10.
		Intent notice = shadowOf(pick).getNextStartedActivity();
		assertEquals(DialogTeamShowActivity.class.getName(), notice.getComponent().getClassName());
		assertTrue(notice.getBooleanExtra("isFocus", false));
		assertEquals(10, ((HorizontalListView) pick.findViewById(R.id.lv_selectteam_focusteam)).getAdapter().getCount());

		// Tapping 天津权健 (SL_QJ, already followed) drops it to nine. The next tap adds SL_GA, back
		// to ten.
		tap(grid, 0);
		tap(grid, 1);
		pick.findViewById(R.id.commonTitle_right_tv).performClick();
		waitForToast("设置成功");
		assertEquals(5, shadowOf(pick).getResultCode());
		String follow = fan.getString("followLabel");
		assertTrue(follow.contains("SL_GA") && !follow.contains("SL_QJ"));
		assertEquals(10, JSON.parseArray(follow).size());
		// The server's followLabel and the locally stored user info must hold the same string
		// after saving.
		assertEquals(follow, UserUtils.getUserInfo(context()).getFollowLabel());
	}
}
