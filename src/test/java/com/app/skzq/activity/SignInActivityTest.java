/*
 * Covers the event sign-in screen. It receives the event, its sign-in and the user's record as
 * serialized beans, and keeps the record as a pipe-separated string with one 1 or 0 per event day.
 * The screen draws a calendar of event days, lists a chosen day's matches, and signs in through
 * the server. The server grants points that rise with the streak and refuses a second sign-in on
 * the same day, and Back returns the updated record to the caller.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TFind;
import com.app.skzq.bean.TMatch;
import com.app.skzq.bean.TSign;
import com.app.skzq.bean.TUserSign;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInActivityTest extends AppTest {

	/** The sign-in screen as the lucky draw opens it: the event, its sign-in and the user's record. */
	static SignInActivity signIn(JSONObject find, JSONObject sign, String record) {
		Intent intent = new Intent(context(), SignInActivity.class);
		// The JSON objects are converted to the bean classes because the intent carries them as
		// serializable objects.
		intent.putExtra("find", JSON.parseObject(find.toJSONString(), TFind.class));
		intent.putExtra("sign", JSON.parseObject(sign.toJSONString(), TSign.class));
		if (record != null)
			intent.putExtra("userSign", JSON.parseObject("{\"sign\":\"" + record + "\"}", TUserSign.class));
		// nowTime gives the screen the current time, read from the clock here.
		intent.putExtra("nowTime", System.currentTimeMillis());
		return open(SignInActivity.class, intent);
	}

	@Test
	public void calendarOfAnEndedEventAcrossTheEndOfFebruary() {
		logIn("USER_demo");
		JSONObject find = JSON.parseObject("{\"findId\":\"FIND_OLD\",\"startDate\":\"2024-02-27 00:00:00\",\"endDate\":\"2024-03-02 23:59:59\"}");
		// The five dateSummary entries match the event's five days, one calendar cell each.
		JSONObject sign = JSON.parseObject(server.db.get("sign").get(0).toJSONString()).fluentPut("dateSummary", "1|2|3|4|5");
		SignInActivity signIn = signIn(find, sign, null);
		View page = signIn.getWindow().getDecorView();
		GridView days = (GridView) signIn.findViewById(R.id.signIn_calendar_nsGrid);
		assertEquals(5, days.getChildCount());
		String[] day = {"27", "28", "29", "01", "02"};
		for (int i = 0; i < 5; i++)
			assertEquals(day[i], text(days.getChildAt(i), R.id.itemSigninCalendar_day_text));
		// The month label shows on the first cell and on the first day of a new month, and is
		// hidden on every other cell.
		assertEquals("2月", text(days.getChildAt(0), R.id.itemSigninCalendar_month_text));
		assertEquals(View.GONE, days.getChildAt(1).findViewById(R.id.itemSigninCalendar_month_text).getVisibility());
		assertEquals("3月", text(days.getChildAt(3), R.id.itemSigninCalendar_month_text));
		// the event is over: its last day's matches (none)
		assertEquals("2024-03-02", text(page, R.id.signIn_matchDate_tv));
		waitForToast("当天无赛程");
		// The toast count is taken after the opening toast, so the wait below needs a new toast
		// from the taps.
		int shown = ShadowToast.shownToastCount();
		// two days tapped before either answers: each loading circle closes
		days.performItemClick(days.getChildAt(2), 2, 2);
		days.performItemClick(days.getChildAt(3), 3, 3);
		// The date label follows the latest tap at once, before either answer arrives.
		assertEquals("2024-03-01", text(page, R.id.signIn_matchDate_tv));
		waitFor(() -> ShadowToast.shownToastCount() > shown && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
		assertEquals("当天无赛程", ShadowToast.getTextOfLatestToast());
		View button = signIn.findViewById(R.id.signIn_signIn_linear);
		button.performClick();
		waitForToast("活动已结束,请期待我们下次活动");
		// The refusal leaves the button clickable for another try.
		assertTrue(button.isClickable());
	}

	@Test
	public void streakBonusTodaysMatchesAndOncePerDay() {
		logIn("USER_demo");
		JSONObject find = server.db.get("find").get(1), sign = server.db.get("sign").get(0);
		// The server's record shows two signed days, which matches the record passed to the
		// screen.
		server.db.computeIfAbsent("userSign", k -> new java.util.ArrayList<>()).add(JSON.parseObject("{\"userId\":\"USER_demo\",\"signId\":\"SIGN_1\",\"sign\":\"1|1|0|0|0|0|0|\"}"));
		SignInActivity signIn = signIn(find, sign, "1|1|0|0|0|0|0|");
		View page = signIn.getWindow().getDecorView();
		// A streak of 2 promises a bonus of 5 points today.
		assertEquals("已连续签到2天 今天可额外获得5积分", text(page, R.id.signIn_continuous_text));
		final ListView matches = (ListView) signIn.findViewById(R.id.signIn_match_nsList);
		waitFor(() -> matches.getChildCount() == 2);
		View first = matches.getChildAt(0);
		assertEquals("北京时间00:05开始", text(first, R.id.itemSignInMatch_startTime_tv));
		assertEquals("中超第3轮", text(first, R.id.itemSignInMatch_leagueName_tv));
		matches.performItemClick(first, 0, 0);
		assertEquals("MATCH_ZC_3_1", ((TMatch) shadowOf(signIn).getNextStartedActivity().getSerializableExtra("match")).getMatchId());

		signIn.findViewById(R.id.signIn_signIn_linear).performClick();
		waitForToast("签到成功");
		assertEquals("已连续签到3天 获得7积分", text(page, R.id.signIn_continuous_text));
		// Seven points, 2 for the day plus the bonus of 5, raise USER_demo's total to 127.
		assertEquals(127, server.db.get("user").get(0).getIntValue("integral"));
		signIn.findViewById(R.id.commonTitle_back_iv).performClick();
		// Today's slot, the third, turns from 0 to 1 in the record returned on exit.
		assertEquals("1|1|1|0|0|0|0|", ((TUserSign) shadowOf(signIn).getResultIntent().getSerializableExtra("userSign")).getSign());

		// a second sign-in the same day, from a screen opened earlier
		View button = signIn(find, sign, "1|1|0|0|0|0|0|").findViewById(R.id.signIn_signIn_linear);
		button.performClick();
		waitForToast("今天已签到");
		assertTrue(button.isClickable());
		assertEquals(127, server.db.get("user").get(0).getIntValue("integral"));
	}

	@Test
	public void signingInAfterMissedDaysMarksToday() {
		logIn("USER_fan");
		SignInActivity signIn = signIn(server.db.get("find").get(1), server.db.get("sign").get(0), "1|");
		signIn.findViewById(R.id.signIn_signIn_linear).performClick();
		waitForToast("签到成功");
		assertEquals("已连续签到1天 获得2积分", text(signIn, R.id.signIn_continuous_text));
		signIn.findViewById(R.id.commonTitle_back_iv).performClick();
		// USER_fan's record held one day. The missed day is written as 0 and today as 1, which
		// restarts the streak at 1 for 2 points.
		assertEquals("1|0|1|", ((TUserSign) shadowOf(signIn).getResultIntent().getSerializableExtra("userSign")).getSign());
	}

	@Test
	public void enteringTheCircleAndSigningInLoggedOut() {
		JSONObject find = server.db.get("find").get(1), sign = server.db.get("sign").get(0);
		SignInActivity signIn = signIn(find, sign, null);
		signIn.findViewById(R.id.signIn_signIn_linear).performClick();
		waitForToast("您还没有登录,请返回登录");
		// Two rounds check that a later tap still opens the circle and that the loading dialog
		// closes each time.
		for (int i = 0; i < 2; i++) {
			shadowOf(signIn).clearNextStartedActivities();
			signIn.findViewById(R.id.signIn_circle_btn).performClick();
			waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
			assertEquals(MainCircleActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}

		// a circle the server does not know, asked by a logged-in user
		logIn("USER_demo");
		// PB_GONE is a post bar id the server does not know.
		SignInActivity unknown = signIn(find, JSON.parseObject(sign.toJSONString()).fluentPut("postBarId", "PB_GONE"), null);
		for (int i = 1; i <= 2; i++) {
			int shown = ShadowToast.shownToastCount();
			unknown.findViewById(R.id.signIn_circle_btn).performClick();
			// Each failing tap raises exactly one toast and closes its dialog, on the second try
			// as well.
			waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
			assertEquals("获取相关话题失败", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
