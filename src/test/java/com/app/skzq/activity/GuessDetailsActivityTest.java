/*
 * Tests the option-guess screen as reached from the activities tab (`fromTab` taps the first row
 * and waits for the title). One test guesses, marks the stored guess as won, and fills in the
 * prize form. That form only submits after a confirm dialog, and afterwards it is read-only. The
 * other test checks that guessing needs a login and an event that has started. Activity results
 * are handed back by hand through `receiveResult`, so each screen's result code drives the next.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GuessDetailsActivityTest extends AppTest {

	/** The guess as the activities tab opens it, once loaded. */
	static GuessDetailsActivity fromTab() {
		MainFoundActivity tab = open(MainFoundActivity.class);
		final ListView list = (ListView) tab.findViewById(R.id.mainFound_list);
		waitFor(() -> list.getAdapter() != null);
		GuessDetailsActivity guess = open(GuessDetailsActivity.class, tapRow(tab, list, 0));
		// Waiting for the title means the guess's details have loaded before the test reads them.
		waitForText(guess, R.id.guessDetails_title_tv, "本赛季中超冠军是？");
		return guess;
	}

	@Test
	public void guessThenWinnerLeavesContactInfo() {
		logIn("USER_demo");
		GuessDetailsActivity guess = fromTab();
		ListView options = (ListView) guess.findViewById(R.id.guessDetails_option_lv);
		assertEquals(4, options.getAdapter().getCount());
		guess.findViewById(R.id.guessDetails_submit_btn).performClick();
		// Submitting with no option picked only toasts.
		waitForToast("请选择您的竞猜结果");
		options.performItemClick(options.getChildAt(1), 1, 1);
		guess.findViewById(R.id.guessDetails_submit_btn).performClick();
		// A stored guess shows the answer with "waiting for the draw" and hides the submit button.
		waitForText(guess, R.id.guessDetails_state_tv, "我的竞猜:广州恒大  等待开奖");
		assertEquals(View.GONE, guess.findViewById(R.id.guessDetails_submit_btn).getVisibility());
		// The test assumes the new guess is the first row of "userGuessing".
		final JSONObject mine = server.db.get("userGuessing").get(0);
		assertEquals("广州恒大", mine.getString("answer"));

		// the result is out: the guess won
		mine.put("state", 1);
		guess = fromTab();
		waitForText(guess, R.id.guessDetails_state_tv, "我的竞猜:广州恒大  恭喜您猜中了!");
		Button prize = (Button) guess.findViewById(R.id.guessDetails_prize_btn);
		assertEquals("完善领奖信息", prize.getText().toString());
		prize.performClick();
		ShadowActivity.IntentForResult start = shadowOf(guess).getNextStartedActivityForResult();
		AddInfoActivity info = open(AddInfoActivity.class, start.intent);
		((EditText) info.findViewById(R.id.addInfo_winName_et)).setText("小明");
		((EditText) info.findViewById(R.id.addInfo_winNum_et)).setText("13800138000");
		info.findViewById(R.id.addInfo_submit_btn).performClick();
		// Name and phone alone fail validation. The alipay field is required too.
		waitForToast("您还有信息未填写");
		((EditText) info.findViewById(R.id.addInfo_winAlipay_et)).setText("xiaoming@alipay.com");
		info.findViewById(R.id.addInfo_submit_btn).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(info).getNextStartedActivityForResult();
		DialogActivity confirm = open(DialogActivity.class, ask.intent);
		assertEquals("信息提交后将不能修改,确定提交?", text(confirm, R.id.dialogConfirm_hint_tv));
		confirm.findViewById(R.id.dialogConfirm_ok_btn).performClick();
		// The dialog's result code goes back to the form, which then saves the info to the server.
		shadowOf(info).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), null);
		waitForToast("完善信息成功");
		assertEquals("xiaoming@alipay.com 13800138000", mine.getString("alipay") + " " + mine.getString("tel"));
		assertFalse(info.findViewById(R.id.addInfo_winName_et).isEnabled());
		info.findViewById(R.id.addInfo_submit_btn).performClick();
		// Once saved, the fields are disabled and submit only closes the form.
		assertTrue(info.isFinishing());

		// back on the guess: the info can be looked at, not changed
		shadowOf(guess).receiveResult(start.intent, shadowOf(info).getResultCode(), null);
		// The guess sees the form's result and switches the button to viewing the info.
		waitFor(() -> "查看领奖信息".equals(prize.getText().toString()));
		prize.performClick();
		AddInfoActivity shown = open(AddInfoActivity.class, shadowOf(guess).getNextStartedActivityForResult().intent);
		assertEquals("小明", text(shown, R.id.addInfo_winName_et));
		assertFalse(shown.findViewById(R.id.addInfo_winAlipay_et).isEnabled());
	}

	@Test
	public void guessingNeedsALoginAndARunningEvent() {
		GuessDetailsActivity guess = fromTab();
		guess.findViewById(R.id.guessDetails_submit_btn).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(guess).getNextStartedActivity().getComponent().getClassName());

		logIn("USER_fan");
		JSONObject find = server.db.get("find").get(0);
		// A start date of tomorrow makes the event not yet started. The old value is put back once
		// the screen has loaded.
		Object start = find.put("startDate", java.time.LocalDate.now().plusDays(1) + " 00:00:00");
		try {
			guess = fromTab();
		} finally {
			find.put("startDate", start);
		}
		ListView options = (ListView) guess.findViewById(R.id.guessDetails_option_lv);
		options.performItemClick(options.getChildAt(0), 0, 0);
		guess.findViewById(R.id.guessDetails_submit_btn).performClick();
		waitForToast("活动未开始,敬请期待");
		// The refused guess must leave no row for USER_fan; getOrDefault covers a missing table.
		assertTrue(server.db.getOrDefault("userGuessing", new java.util.ArrayList<>()).stream().noneMatch(g -> "USER_fan".equals(g.getString("userId"))));
	}
}
