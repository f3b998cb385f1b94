/*
 * Covers MatchDetailActivity for a live match opened from the schedule, a finished match across
 * its result, statistics and preview tabs, the failure panels, and matches with sparse data.
 * detail builds the launching intent from server.db's match list, and row builds one list row from
 * an adapter, so assertions read data rather than laid-out views. Tests that add or remove matches
 * undo it in a finally block, since server is static and later tests depend on the list and its
 * order. Tab contents load asynchronously, so each tab click is followed by waitFor on a row
 * count.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TMatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class MatchDetailActivityTest extends AppTest {

	@Test
	public void liveMatchFromTheScheduleShowsScoreLiveChannelsAndForm() {
		MainMatchActivity main = open(MainMatchActivity.class);
		final ListView schedule = (ListView) main.findViewById(R.id.matchSchedule_schedule_lv);
		waitFor(() -> schedule.getAdapter() != null);
		schedule.performItemClick(row(schedule, 0), 0, 0);
		final MatchDetailActivity a = open(MatchDetailActivity.class, shadowOf(main).getNextStartedActivity());
		// The title joins today's month-day with the kickoff time, five spaces apart, so the
		// expected value is rebuilt from today's date on each run.
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")) + "     00:05", text(a.getWindow().getDecorView(), R.id.matchDetail_title_tv));
		assertEquals("天津权健", text(a.getWindow().getDecorView(), R.id.matchDetail_lTeamName_tv));
		assertEquals("1 - 0", text(a.getWindow().getDecorView(), R.id.matchDetail_score_tv));

		// the live page: the header's live icon, then the channels open in the web page
		waitFor(() -> a.findViewById(R.id.matchdetail_liveVideo_iv).getVisibility() == View.VISIBLE);
		assertEquals("视频直播", text(a.getWindow().getDecorView(), R.id.tv_data_collections));
		a.findViewById(R.id.matchDetailLive_highlights_rl_result).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView channels = (ListView) popup.getContentView().findViewById(R.id.popupWindow_liveUrl_lv);
		assertEquals(2, channels.getAdapter().getCount());
		View pptv = row(channels, 1);
		assertEquals("PPTV", text(pptv, R.id.matchDetailPopup_livingName_tv));
		// Picking a channel opens WebViewActivity with that channel's address under url and the
		// live type label.
		channels.performItemClick(pptv, 1, 1);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("赛事直播", web.getStringExtra("type"));
		assertEquals(server.url() + "/live/pptv.html", web.getStringExtra("url"));

		// 前瞻: recent form of the home team, its logo switches to the away team's
		a.findViewById(R.id.matchDetail_tabData_rl).performClick();
		// The preview fragment's list may not exist until the tab loads, so the wait checks for it
		// before reading the adapter.
		waitFor(() -> a.findViewById(R.id.fragment_matchDetailData_listview) != null
				&& ((ListView) a.findViewById(R.id.fragment_matchDetailData_listview)).getAdapter().getCount() == 7);
		ListView form = (ListView) a.findViewById(R.id.fragment_matchDetailData_listview);
		// Seven rows: the 近期战绩 heading at row 0, results from row 1 with the newest a week ago,
		// and the 未来赛事 heading at row 4.
		assertEquals("近期战绩", text(row(form, 0), R.id.tv_matchtitle));
		assertEquals(LocalDate.now().minusDays(7).toString(), text(row(form, 1), R.id.tv_matchdate));
		assertEquals("广州恒大 0-2 天津权健", text(row(form, 1), R.id.tv_matchscore));
		assertEquals("未来赛事", text(row(form, 4), R.id.tv_matchtitle));
		// Tapping the home logo swaps the listing to the away team's results and shows the away
		// logo.
		row(form, 0).findViewById(R.id.iv_home_team).performClick();
		assertEquals("北京国安 3-2 上海上港", text(row(form, 1), R.id.tv_matchscore));
		assertEquals(View.VISIBLE, row(form, 0).findViewById(R.id.iv_away_team).getVisibility());
	}

	@Test
	public void finishedMatchShowsEventsHighlightsStatisticsAndLineups() {
		ActivityController<MatchDetailActivity> c = Robolectric.buildActivity(MatchDetailActivity.class, detail("MATCH_ZC_1_1")).setup();
		final MatchDetailActivity a = c.get();
		assertEquals("2 - 1", text(a.getWindow().getDecorView(), R.id.matchDetail_score_tv));

		// 赛况: the events last first, home on the left, the highlights open in the web page
		final ListView events = (ListView) a.findViewById(R.id.lv_matchdetail_result);
		waitFor(() -> events.getAdapter().getCount() == 5);
		assertEquals("孙可", text(row(events, 0), R.id.tv_home_eventinfo));
		assertEquals("80'", text(row(events, 0), R.id.tv_matchevent_time));
		assertEquals(View.VISIBLE, row(events, 4).findViewById(R.id.rl_away_event).getVisibility());
		assertEquals("张稀哲", text(row(events, 4), R.id.tv_away_eventinfo));
		assertEquals(View.GONE, a.findViewById(R.id.matchdetail_liveVideo_iv).getVisibility());
		assertEquals("比赛集锦", text(a.getWindow().getDecorView(), R.id.tv_data_collections));
		// A finished match opens the highlights address under the highlights extra instead of
		// showing channels.
		a.findViewById(R.id.matchDetailLive_highlights_rl_result).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals("赛事集锦", web.getStringExtra("type"));
		assertEquals(server.url() + "/video/highlights_zc_1_1.mp4", web.getStringExtra("highlights"));

		// 数据: statistics and both lineups
		a.findViewById(R.id.matchDetail_tabInformation_rl).performClick();
		final ListView stats = (ListView) a.findViewById(R.id.fragment_matchDetailData_listview_data);
		waitFor(() -> stats.getAdapter().getCount() == 8);
		assertEquals("控球", text(row(stats, 0), R.id.matchDetailData_information_text));
		assertEquals("55.5%", text(row(stats, 0), R.id.matchDetailData_proportionLift_text));
		assertEquals("阵型   4-4-2", text(a.getWindow().getDecorView(), R.id.tv_zhenxing_home));
		ListView lineups = (ListView) a.findViewById(R.id.fragment_matchDetailData_sub_data);
		// Each lineup row carries the home player's position and number on one side and the away
		// player's name on the other.
		assertEquals("守门员    1", text(row(lineups, 0), R.id.tv_homeplayer_info));
		assertEquals("杨智", text(row(lineups, 0), R.id.tv_awayplayer_name));

		// 前瞻: nothing before the first round
		a.findViewById(R.id.matchDetail_tabData_rl).performClick();
		// This match is from round one, so there are no earlier meetings and the preview shows its
		// empty panel.
		waitFor(() -> a.findViewById(R.id.rl_nodata) != null && a.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);

		// turned: the page comes back with its match
		c.recreate();
		final MatchDetailActivity b = c.get();
		waitFor(() -> b.findViewById(R.id.rl_nodata) != null && b.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void unknownMatchAndUnreachableServerShowTheirPanels() {
		// The intent is built before the removal, so it still carries a match the server no longer
		// has; the assertion guards the assumption that the match is at index 5.
		Intent intent = detail("MATCH_ZC_3_2");
		JSONObject gone = server.db.get("match").remove(5);
		assertEquals("MATCH_ZC_3_2", gone.getString("matchId"));
		try {
			final MatchDetailActivity a = open(MatchDetailActivity.class, intent);
			waitFor(() -> a.findViewById(R.id.rl_nodata_result).getVisibility() == View.VISIBLE);
		} finally {
			// Reinserted at the same index to keep the list order that other tests read by
			// position.
			server.db.get("match").add(5, gone);
		}

		// Port 1 on the loopback address refuses connections, so requests fail and the
		// load-failure panel appears; the property is set back before the retry tap so the reload
		// reaches the test server.
		System.setProperty("skzq.server", "http://127.0.0.1:1");
		final MatchDetailActivity b = open(MatchDetailActivity.class, detail("MATCH_ZC_1_1"));
		waitFor(() -> b.findViewById(R.id.rl_loadfail_result).getVisibility() == View.VISIBLE);
		System.setProperty("skzq.server", server.url());
		b.findViewById(R.id.iv_loadRefresh_result).performClick();
		waitFor(() -> ((ListView) b.findViewById(R.id.lv_matchdetail_result)).getAdapter().getCount() == 5);
		assertEquals(View.GONE, b.findViewById(R.id.rl_loadfail_result).getVisibility());
	}

	@Test
	public void aNewTeamsMatchesWithoutEventsOrAddressesShowWhatTheyHave() {
		// 深圳佳兆业 plays its first match three days ago and its next in two days
		JSONObject first = JSONObject.parseObject("{\"matchId\":\"MATCH_NEW_1\",\"leagueName\":\"中超\",\"state\":2,\"teamName\":\"天津权健\",\"toTeamName\":\"深圳佳兆业\","
				+ "\"score\":1,\"toScore\":1,\"formation\":\"4-4-2\",\"toFormation\":\"4-3-3\",\"matchDate\":\"" + LocalDate.now().minusDays(3) + " 19:35:00\"}");
		JSONObject next = JSONObject.parseObject("{\"matchId\":\"MATCH_NEW_2\",\"leagueName\":\"中超\",\"state\":0,\"teamName\":\"天津权健\",\"toTeamName\":\"深圳佳兆业\","
				+ "\"formation\":\"4-4-2\",\"toFormation\":\"4-3-3\",\"homeplayerinfo\":\"1,张鹭,G|3\",\"awayplayerinfo\":\"1,杨智,G|2,李磊,D\",\"livingName\":\"CCTV5|PPTV\","
				+ "\"livingUrl\":\"" + server.url() + "/live/cctv5.html\",\"matchDate\":\"" + LocalDate.now().plusDays(2) + " 19:35:00\"}");
		server.db.get("match").add(first);
		server.db.get("match").add(next);
		try {
			// the first: no events and no highlights, statistics without lineups, no form of the new team but its next match
			final MatchDetailActivity a = open(MatchDetailActivity.class, detail("MATCH_NEW_1"));
			// No events give the result tab's empty panel rather than its failure panel.
			waitFor(() -> a.findViewById(R.id.rl_nodata_result).getVisibility() == View.VISIBLE);
			a.findViewById(R.id.matchDetail_tabInformation_rl).performClick();
			waitFor(() -> ((ListView) a.findViewById(R.id.fragment_matchDetailData_listview_data)).getAdapter().getCount() == 8);
			// Statistics still list eight rows, but with no player info the formation block is
			// hidden.
			assertEquals(View.GONE, a.findViewById(R.id.rl_matchdata_formation).getVisibility());
			a.findViewById(R.id.matchDetail_tabData_rl).performClick();
			waitFor(() -> a.findViewById(R.id.fragment_matchDetailData_listview) != null
					&& ((ListView) a.findViewById(R.id.fragment_matchDetailData_listview)).getAdapter().getCount() == 3);
			assertEquals("未来赛事", text(row((ListView) a.findViewById(R.id.fragment_matchDetailData_listview), 0), R.id.tv_matchtitle));

			// the next: a channel without an address, a lineup entry without a name, no later match of the new team
			final MatchDetailActivity b = open(MatchDetailActivity.class, detail("MATCH_NEW_2"));
			waitFor(() -> b.findViewById(R.id.matchdetail_liveVideo_iv).getVisibility() == View.VISIBLE);
			b.findViewById(R.id.matchDetailLive_highlights_rl_result).performClick();
			ListView channels = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupWindow_liveUrl_lv);
			// Channel 1 has a name but no matching address, so the tap shows the playback-failure
			// toast instead of opening a page.
			channels.performItemClick(row(channels, 1), 1, 1);
			waitForToast("直播地址播放失败");
			b.findViewById(R.id.matchDetail_tabInformation_rl).performClick();
			final ListView lineups = (ListView) b.findViewById(R.id.fragment_matchDetailData_sub_data);
			waitFor(() -> lineups.getAdapter().getCount() == 3);
			assertEquals("李磊", text(row(lineups, 1), R.id.tv_awayplayer_name));
			b.findViewById(R.id.matchDetail_tabData_rl).performClick();
			waitFor(() -> b.findViewById(R.id.fragment_matchDetailData_listview) != null
					&& ((ListView) b.findViewById(R.id.fragment_matchDetailData_listview)).getAdapter().getCount() == 6);
			assertEquals("近期战绩", text(row((ListView) b.findViewById(R.id.fragment_matchDetailData_listview), 3), R.id.tv_matchtitle));
		} finally {
			// Removal by object identity deletes exactly the two added records.
			server.db.get("match").remove(first);
			server.db.get("match").remove(next);
		}
	}

	/** The detail screen as the schedule lists open it: the match the server lists, under "match". */
	static Intent detail(String matchId) {
		// The record is round-tripped through JSON into TMatch, the type the screen reads from the
		// match extra; an unknown id throws AssertionError naming it, so a stale id fails at once.
		for (JSONObject m : server.db.get("match"))
			if (matchId.equals(m.getString("matchId")))
				return new Intent(context(), MatchDetailActivity.class).putExtra("match", JSON.parseObject(m.toJSONString(), TMatch.class));
		throw new AssertionError(matchId);
	}

	static View row(ListView lv, int i) {
		// A null convertView makes the adapter inflate a fresh row from its current data, whether
		// or not that row is on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

}
