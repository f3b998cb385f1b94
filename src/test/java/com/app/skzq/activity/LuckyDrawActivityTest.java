/*
 * Covers the sign-in and lucky-draw flow reached from the activities tab. Signing in must add
 * points and grant a card. A draw must spend points and record a prize, which is then completed
 * through the records and info screens. Record rows must rebind correctly, and a draw must be
 * refused without a login, with too few points, or after the event has ended. Several steps edit
 * the shared server tables and then put them back, so later assertions and tests still see the
 * seeded data. fromTab and openSignIn capture how the draw screen is reached and when its event
 * data has loaded.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TUserSign;
import com.app.skzq.util.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LuckyDrawActivityTest extends AppTest {

	/** The lucky draw as the activities tab opens it. */
	static LuckyDrawActivity fromTab() {
		MainFoundActivity tab = open(MainFoundActivity.class);
		final ListView list = (ListView) tab.findViewById(R.id.mainFound_list);
		waitFor(() -> list.getAdapter() != null);
		// Row 1 of the tab's list is the draw entry; the intent that tapping it yields launches
		// the draw screen with the extras the tab really sets.
		return open(LuckyDrawActivity.class, tapRow(tab, list, 1));
	}

	/** Taps 签到 until the event has loaded and the sign-in screen opens. */
	static ShadowActivity.IntentForResult openSignIn(LuckyDrawActivity draw) {
		// A click before the event has loaded starts nothing. So each attempt clears earlier
		// intents and clicks again until a start-for-result is queued. peek leaves that intent in
		// place for the get below.
		waitFor(() -> {
			shadowOf(draw).clearNextStartedActivities();
			draw.findViewById(R.id.luckyDraw_signIn_btn).performClick();
			return shadowOf(draw).peekNextStartedActivityForResult() != null;
		});
		return shadowOf(draw).getNextStartedActivityForResult();
	}

	@Test
	public void signingInEarnsPointsAndACard() {
		logIn("USER_demo");
		LuckyDrawActivity draw = fromTab();
		// USER_demo starts with 120 points, and signing in adds 2, which gives the 122 checked
		// below.
		assertEquals("我的积分:120", text(draw, R.id.luckyDraw_integral_tv));
		ShadowActivity.IntentForResult start = openSignIn(draw);
		SignInActivity sign = open(SignInActivity.class, start.intent);
		assertEquals("已连续签到0天 可获得2积分", text(sign, R.id.signIn_continuous_text));
		View button = sign.findViewById(R.id.signIn_signIn_linear);
		button.performClick();
		waitForToast("签到成功");
		assertEquals("已连续签到1天 获得2积分", text(sign, R.id.signIn_continuous_text));
		assertFalse(button.isClickable());
		assertEquals(122, UserUtils.getUserInfo(context()).getIntegral());
		// User row 0 is USER_demo, so the cached user and the server must both show 122.
		assertEquals(122, server.db.get("user").get(0).getIntValue("integral"));
		// The stored sign string must match exactly: seven bar-terminated fields, with a 1 in the
		// third after today's sign-in.
		assertEquals("0|0|1|0|0|0|0|", server.db.get("userSign").get(0).getString("sign"));
		DialogLuckDrawCardActivity cards = open(DialogLuckDrawCardActivity.class, shadowOf(sign).getNextStartedActivity());
		assertEquals("恭喜获得1张卡牌", text(cards, R.id.luckDrawCard_hint_tv));

		// back on the lucky draw, which now knows today's sign-in
		sign.findViewById(R.id.commonTitle_back_iv).performClick();
		// Robolectric does not deliver activity results on its own, so the sign screen's result
		// code and intent are handed back to the draw screen by hand.
		shadowOf(draw).receiveResult(start.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
		draw.findViewById(R.id.luckyDraw_signIn_btn).performClick();
		// After receiving the result, the draw screen passes a sign record of 0|0|1| to the sign
		// screen, not the empty state it had before.
		assertEquals("0|0|1|", ((TUserSign) shadowOf(draw).getNextStartedActivityForResult().intent.getSerializableExtra("userSign")).getSign());
	}

	@Test
	public void wonPrizeIsCompletedFromTheDrawRecords() {
		// the draw can only give the phone credit
		List<JSONObject> prizes = new ArrayList<>(server.db.get("prize"));
		server.db.get("prize").removeIf(p -> !"PRIZE_2".equals(p.getString("prizeId")));
		logIn("USER_fan");
		LuckyDrawActivity draw = fromTab();
		// The sign-in screen is opened only to wait until the event has loaded; its intent is not
		// used.
		openSignIn(draw);
		draw.findViewById(R.id.luckyDraw_draw_btn).performClick();
		waitForText(draw, R.id.luckyDraw_result_tv, "恭喜您抽中10元话费,请到中奖记录中完善领奖信息");
		// The full prize table is restored once the result shows, so the rest of this test and
		// later tests see every prize again.
		server.db.put("prize", prizes);
		// USER_fan ends with 20 points after the draw, in the header and in the cached user.
		assertEquals("我的积分:20", text(draw, R.id.luckyDraw_integral_tv));
		assertEquals(20, UserUtils.getUserInfo(context()).getIntegral());

		draw.findViewById(R.id.commonTitle_right_tv).performClick();
		RecordDrawActivity records = open(RecordDrawActivity.class, shadowOf(draw).getNextStartedActivity());
		final ListView list = (ListView) records.findViewById(R.id.drawRecord_lv);
		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("10元话费", ((TextView) row.findViewById(R.id.itemWinningRecord_name_text)).getText().toString());
		list.performItemClick(row, 0, 0);
		// A won prize whose details are incomplete cannot be opened; clicking the row only toasts.
		waitForToast("请补充完资料后查看");

		row.findViewById(R.id.itemWinningRecord_btn_image).performClick();
		ShadowActivity.IntentForResult add = shadowOf(records).getNextStartedActivityForResult();
		AddInfoActivity info = open(AddInfoActivity.class, add.intent);
		((EditText) info.findViewById(R.id.addInfo_virtualNmae_edit)).setText("老张");
		info.findViewById(R.id.addInfo_submit_btn).performClick();
		// With only the name filled, the form refuses to submit.
		waitForToast("信息未补充完整");
		((EditText) info.findViewById(R.id.addInfo_virtualNum_edit)).setText("13900139000");
		// Clears earlier intents so that the wait below fires only on the intent started by this
		// submit.
		shadowOf(info).clearNextStartedActivities();
		info.findViewById(R.id.addInfo_submit_btn).performClick();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		ShadowActivity.IntentForResult details = shadowOf(info).getNextStartedActivityForResult();
		JSONObject won = server.db.get("userPrize").get(0);
		// The server's prize record now holds the name and number that were typed in.
		assertEquals("老张 13900139000", won.getString("userName") + " " + won.getString("tel"));
		OrderVirtualDetailsActivity order = open(OrderVirtualDetailsActivity.class, details.intent);
		assertEquals("10元话费", text(order, R.id.orderVirtual_prizeName_tv));
		assertEquals("13900139000", text(order, R.id.orderVirtual_tel_tv));

		// leaving the details closes the form and the records
		shadowOf(info).receiveResult(details.intent, 0, null);
		// The info screen's own result code is forwarded to the records screen, and both must then
		// be finishing.
		shadowOf(records).receiveResult(add.intent, shadowOf(info).getResultCode(), null);
		assertTrue(info.isFinishing() && records.isFinishing());
	}

	@Test
	public void recordRowReusedForARecordWithoutRemarkShowsNone() {
		// Two records for one user and sign id: the first has a content remark, the second has
		// none.
		List<JSONObject> mine = Arrays.asList(
				JSONObject.parseObject("{\"userId\":\"USER_records\",\"signId\":\"SIGN_1\",\"type\":2,\"prizeName\":\"卡牌\",\"content\":\"已发放\",\"registerDate\":\"2024-05-02 10:00:00\"}"),
				JSONObject.parseObject("{\"userId\":\"USER_records\",\"signId\":\"SIGN_1\",\"type\":3,\"prizeName\":\"5\",\"registerDate\":\"2024-05-01 10:00:00\"}"));
		server.db.computeIfAbsent("userPrize", k -> new ArrayList<>()).addAll(mine);
		RecordDrawActivity records = open(RecordDrawActivity.class, new Intent(context(), RecordDrawActivity.class).putExtra("userid", "USER_records").putExtra("signid", "SIGN_1"));
		final ListView list = (ListView) records.findViewById(R.id.drawRecord_lv);
		waitFor(() -> list.getChildCount() == 2);
		// The rows are removed from the server once they are loaded, so they do not leak into
		// other tests.
		server.db.get("userPrize").removeAll(mine);
		assertEquals("备注:已发放", text(list.getChildAt(0), R.id.itemWinningRecord_remark_text));
		// Rebinding position 1 into the view built for position 0 must clear the old remark
		// instead of keeping it.
		assertEquals("", text(list.getAdapter().getView(1, list.getChildAt(0), list), R.id.itemWinningRecord_remark_text));
	}

	@Test
	public void drawNeedsALoginPointsAndARunningEvent() {
		// Logged out, the header shows a login hint and the draw button opens the login screen.
		LuckyDrawActivity draw = fromTab();
		assertEquals("登录后即可签到抽奖", text(draw, R.id.luckyDraw_integral_tv));
		draw.findViewById(R.id.luckyDraw_draw_btn).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(draw).getNextStartedActivity().getComponent().getClassName());

		JSONObject fan = server.db.get("user").get(1);
		// put returns the old points, which are kept for restoring later. With 5 points the draw
		// fails, and the prize-row count is noted so the test can check that nothing was added.
		Object points = fan.put("integral", 5);
		int won = server.db.getOrDefault("userPrize", new ArrayList<>()).size();
		logIn("USER_fan");
		draw = fromTab();
		openSignIn(draw);
		draw.findViewById(R.id.luckyDraw_draw_btn).performClick();
		waitForToast("抽奖失败,请重试");
		// The failed draw must not deduct any points.
		assertEquals(5, fan.getIntValue("integral"));
		fan.put("integral", points);

		JSONObject find = server.db.get("find").get(1);
		// Setting the event's end date to yesterday makes the event over. The old date goes back
		// once the screen has loaded, before the draw click.
		Object end = find.put("endDate", java.time.LocalDate.now().minusDays(1) + " 00:00:00");
		draw = fromTab();
		find.put("endDate", end);
		draw.findViewById(R.id.luckyDraw_draw_btn).performClick();
		waitForToast("活动已结束,请期待我们下次活动");
		// Neither refused draw may add a prize row.
		assertEquals(won, server.db.getOrDefault("userPrize", new ArrayList<>()).size());
	}
}
