/*
 * Tests the score-guess screen reached from the activities tab's fourth row. `fromTab` waits until
 * the match's team names have loaded. One test submits a score, which locks the inputs and stores
 * the guess, then marks it won. The other checks that guessing needs a login and a match that has
 * not started.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;

import java.time.LocalDate;

public class GuessScoreActivityTest extends AppTest {

	/** The score guess as the activities tab opens it, once its match has loaded. */
	static GuessScoreActivity fromTab() {
		MainFoundActivity tab = open(MainFoundActivity.class);
		final ListView list = (ListView) tab.findViewById(R.id.mainFound_list);
		waitFor(() -> list.getAdapter() != null);
		GuessScoreActivity guess = open(GuessScoreActivity.class, tapRow(tab, list, 3));
		waitForText(guess, R.id.guessScore_teamName_tv, "巴塞罗那");
		return guess;
	}

	@Test
	public void scoreGuessedAndItsResultShown() {
		logIn("USER_demo");
		GuessScoreActivity guess = fromTab();
		assertEquals("皇家马德里", text(guess, R.id.guessScore_toTeamName_tv));
		// The match starts tomorrow at 03:00, shown as a date string from LocalDate.now.
		assertEquals("北京时间" + LocalDate.now().plusDays(1) + " 03:00开始", text(guess, R.id.guessScore_matchDate_tv));
		((EditText) guess.findViewById(R.id.guessScore_score_et)).setText("2");
		guess.findViewById(R.id.guessScore_submit_btn).performClick();
		// Only the home score is filled, so submit asks for the full score.
		waitForToast("请填写您竞猜的比分");
		((EditText) guess.findViewById(R.id.guessScore_toScore_et)).setText("1");
		guess.findViewById(R.id.guessScore_submit_btn).performClick();
		waitForText(guess, R.id.guessScore_state_tv, "我的竞猜:2:1  等待开奖");
		assertFalse(guess.findViewById(R.id.guessScore_score_et).isEnabled());
		assertEquals(View.GONE, guess.findViewById(R.id.guessScore_submit_btn).getVisibility());
		JSONObject mine = server.db.get("userSingleGuessing").get(0);
		// The stored row ties guess SG_2 to the scores 2 and 1.
		assertEquals("SG_2|2|1", mine.getString("singleGuessingId") + "|" + mine.getString("score") + "|" + mine.getString("toScore"));

		// state 1 marks the guess as won, and the reopened screen shows the winner text.
		mine.put("state", 1);
		waitForText(fromTab(), R.id.guessScore_state_tv, "我的竞猜:2:1  恭喜您猜中了!");
	}

	@Test
	public void guessingNeedsALoginAndAMatchNotYetStarted() {
		GuessScoreActivity guess = fromTab();
		guess.findViewById(R.id.guessScore_submit_btn).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(guess).getNextStartedActivity().getComponent().getClassName());

		logIn("USER_fan");
		JSONObject match = server.db.get("match").stream().filter(m -> "MATCH_XJ_3_1".equals(m.getString("matchId"))).findFirst().get();
		// A match date of yesterday makes the match already started. It is restored once the
		// screen has loaded.
		Object date = match.put("matchDate", LocalDate.now().minusDays(1) + " 03:00:00");
		try {
			guess = fromTab();
		} finally {
			match.put("matchDate", date);
		}
		((EditText) guess.findViewById(R.id.guessScore_score_et)).setText("1");
		((EditText) guess.findViewById(R.id.guessScore_toScore_et)).setText("1");
		guess.findViewById(R.id.guessScore_submit_btn).performClick();
		waitForToast("比赛已开始,竞猜已截止");
	}
}
