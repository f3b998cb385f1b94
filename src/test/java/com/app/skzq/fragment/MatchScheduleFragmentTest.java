package com.app.skzq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.activity.MainMatchActivity;
import com.app.skzq.activity.MatchDetailActivity;
import com.app.skzq.bean.TMatch;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MatchScheduleFragmentTest extends AppTest {

	@Test
	public void matchesGroupedByDayEarlierAndLaterDaysByPullingAndARowOpensItsDetail() {
		MainMatchActivity a = open(MainMatchActivity.class);
		final ListView lv = (ListView) a.findViewById(R.id.matchSchedule_schedule_lv);
		waitFor(() -> lv.getAdapter() != null);
		// from yesterday on, later days: today's two matches first, a date line where the day changes
		assertEquals(8, lv.getAdapter().getCount());
		assertRow(lv, 0, null, "天津权健", "1 - 0");
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.itemMatchSchedule_ing_tv).getVisibility());
		assertEquals("CCTV5 PPTV", text(row(lv, 0), R.id.itemMatchSchedule_liveState_tv));
		assertRow(lv, 1, null, "北京国安", "23:30");
		assertRow(lv, 2, day(1), "马德里竞技", "01:00");
		assertRow(lv, 4, day(7), "北京国安", "19:35");
		assertEquals(day(0), ((TextView) a.findViewById(R.id.matchSchedule_date_tv)).getText().toString());

		// pull down: the earlier days come above, today's first match keeps its place under them
		View refresh = a.findViewById(R.id.matchSchedule_refreshView);
		drag(refresh, 600);
		waitFor(() -> lv.getAdapter().getCount() == 16);
		assertRow(lv, 0, null, "天津权健", "2 - 1");
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.itemMatchSchedule_highlights_iv).getVisibility());
		assertRow(lv, 4, day(-7), "广州恒大", "0 - 2");
		assertRow(lv, 8, day(0), "天津权健", "1 - 0");

		// pull up at the end: no later days, the next pull says so
		lv.setSelection(15);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drag(refresh, -600);
		ViewGroup footer = (ViewGroup) ((ViewGroup) refresh).getChildAt(((ViewGroup) refresh).getChildCount() - 1);
		final TextView footerText = (TextView) footer.getChildAt(1);
		assertEquals("正在加载...", footerText.getText().toString());
		waitFor(() -> "上拉加载更多".equals(footerText.getText().toString()));
		drag(refresh, -600);
		waitForToast("没有内容了");

		lv.performItemClick(row(lv, 8), 8, 8);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MatchDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("上海上港", ((TMatch) next.getSerializableExtra("match")).getToTeamName());

		// matches on two later days: after the refresh icon reloads, pulling up at the end asks again
		List<JSONObject> matches = server.db.get("match");
		int n = matches.size();
		for (int d : new int[] {20, 20, 21})
			matches.add(JSONObject.parseObject("{\"matchId\":\"MATCH_LATE_" + matches.size() + "\",\"leagueName\":\"中超\",\"state\":0,\"teamName\":\"广州恒大\","
					+ "\"toTeamName\":\"天津权健\",\"matchDate\":\"" + LocalDate.now().plusDays(d) + " 18:00:00\"}"));
		try {
			a.findViewById(R.id.matchSchedule_refresh_iv).performClick();
			waitFor(() -> lv.getAdapter().getCount() == 10);
			lv.setSelection(9);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			drag(refresh, -600);
			waitFor(() -> lv.getAdapter().getCount() == 11);
		} finally {
			matches.subList(n, matches.size()).clear();
		}
	}

	@Test
	public void noNetworkThenNoMatchesThenRetryShowsTheList() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final MainMatchActivity a = open(MainMatchActivity.class);
		waitForToast("没有网络连接，请检查后再试");
		assertEquals(View.VISIBLE, a.findViewById(R.id.matchSchedule_failure_ll).getVisibility());
		assertEquals("加载失败，请检查网络", ((TextView) a.findViewById(R.id.matchSchedule_failure_tv)).getText().toString());

		shadowOf(cm).setActiveNetworkInfo(network);
		List<JSONObject> matches = server.db.get("match"), saved = new ArrayList<>(matches);
		matches.clear();
		try {
			a.findViewById(R.id.matchSchedule_failure_bt).performClick();
			waitForText(a, R.id.matchSchedule_failure_tv, "暂时没有内容");
		} finally {
			matches.addAll(saved);
		}
		a.findViewById(R.id.matchSchedule_failure_bt).performClick();
		final ListView lv = (ListView) a.findViewById(R.id.matchSchedule_schedule_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 8);
		assertEquals(View.GONE, a.findViewById(R.id.matchSchedule_failure_ll).getVisibility());
		assertTrue(lv.isShown());
	}

	static String day(int plus) {
		LocalDate d = LocalDate.now().plusDays(plus);
		return d.getYear() == LocalDate.now().getYear() ? d.format(DateTimeFormatter.ofPattern("MM-dd EEEE", Locale.CHINA)) : d.toString();
	}

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** date null: no date line on the row */
	static void assertRow(ListView lv, int i, String date, String home, String centre) {
		View r = row(lv, i);
		assertEquals(date == null ? View.GONE : View.VISIBLE, r.findViewById(R.id.itemMatchSchedule_date_tv).getVisibility());
		if (date != null)
			assertEquals(date, text(r, R.id.itemMatchSchedule_date_tv));
		assertEquals(home, text(r, R.id.itemMatchSchedule_lTeamName_tv));
		assertEquals(centre, text(r, R.id.itemMatchSchedule_score_tv));
	}

	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}
}
