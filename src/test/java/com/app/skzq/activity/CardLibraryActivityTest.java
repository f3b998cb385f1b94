/*
 * Tests the card library reached from the found tab through prize exchange. It covers trading five
 * cards of a kind for points in the card detail, a stale detail being refused by the server, the
 * library's count refreshing on resume, and the detail's share result opening the library's share
 * panel.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class CardLibraryActivityTest extends AppTest {

	/**
	 * Opens the found tab, taps its third row into prize exchange, clicks the card library button
	 * and sets up the library from the started intent. The controller is returned so the test can
	 * pause and resume the screen.
	 */
	static ActivityController<CardLibraryActivity> fromPrizeExchange() {
		MainFoundActivity tab = open(MainFoundActivity.class);
		final ListView list = (ListView) tab.findViewById(R.id.mainFound_list);
		waitFor(() -> list.getAdapter() != null);
		PrizeExchangeActivity exchange = open(PrizeExchangeActivity.class, tapRow(tab, list, 2));
		exchange.findViewById(R.id.prizeExchange_cardLib_btn).performClick();
		return Robolectric.buildActivity(CardLibraryActivity.class, shadowOf(exchange).getNextStartedActivity()).setup();
	}

	@Test
	public void fiveCardsBecomeThreePoints() {
		// Six more CARD_1 cards with state 1 for USER_demo. With the one card the stub data
		// already gives, the grid shows x7.
		for (int i = 0; i < 6; i++)
			server.db.get("userCard").add(JSONObject.parseObject("{\"userCardId\":\"UC_" + i + "\",\"userId\":\"USER_demo\",\"cardId\":\"CARD_1\",\"imgAddress\":\"card/card1.png\",\"state\":1}"));
		logIn("USER_demo");
		ActivityController<CardLibraryActivity> controller = fromPrizeExchange();
		CardLibraryActivity library = controller.get();
		final GridView grid = (GridView) library.findViewById(R.id.cardLibrary_grid);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
		assertEquals("x7", text(grid.getChildAt(0), R.id.itemCardLibrary_num_tv));
		assertEquals("x1", text(grid.getChildAt(1), R.id.itemCardLibrary_num_tv));
		// Tapping the first cell opens the detail for a result; the same intent is reused below
		// for a second, stale detail.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult start = shadowOf(library).getNextStartedActivityForResult();
		DialogCardDetailActivity detail = open(DialogCardDetailActivity.class, start.intent);
		assertEquals("共7张", text(detail.getWindow().getDecorView(), R.id.cardDetail_cardNum_tv));
		detail.findViewById(R.id.cardDetail_exchange_btn).performClick();
		// One exchange takes five cards, so 7 becomes 2 on the server, in the detail and in the
		// stored user's points.
		waitForToast("兑换成功");
		assertEquals("共2张", text(detail.getWindow().getDecorView(), R.id.cardDetail_cardNum_tv));
		assertEquals(123, server.db.get("user").get(0).getIntValue("integral"));
		assertEquals(123, UserUtils.getUserInfo(context()).getIntegral());
		assertEquals(2, server.db.get("userCard").stream().filter(c -> "USER_demo".equals(c.getString("userId")) && "CARD_1".equals(c.getString("cardId")) && c.getIntValue("state") == 1).count());
		detail.findViewById(R.id.cardDetail_exchange_btn).performClick();
		// Two cards are fewer than five, so a second exchange is refused.
		waitForToast("卡牌不足");

		// a detail still counting the old cards: the server refuses
		DialogCardDetailActivity stale = open(DialogCardDetailActivity.class, start.intent);
		stale.findViewById(R.id.cardDetail_exchange_btn).performClick();
		waitForToast("兑换出错,请重试");
		assertEquals(123, server.db.get("user").get(0).getIntValue("integral"));

		// back in the library: the new count; the detail's share button opens the share panel
		controller.pause().resume();
		waitFor(() -> "x2".equals(text(grid.getChildAt(0), R.id.itemCardLibrary_num_tv)));
		detail.findViewById(R.id.cardDetail_share_btn).performClick();
		// The share click sets the detail's result, and handing that result back to the library
		// shows its share panel.
		shadowOf(library).receiveResult(start.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(View.VISIBLE, library.findViewById(R.id.cardLibrary_share_ll).getVisibility());
	}
}
