/*
 * Tests prize exchange for points and for cards, starting from the third row of the activities
 * tab. fromTab sets up the exchange from the intent that row's tap produces and keeps the
 * controller, so a test can pause and resume it and see the figures reload. prizes finds the grid
 * of the points page or the card page. fillAndConfirm walks the address form, the region dialog
 * and the confirm dialog, then returns the order details screen. The tests check the server rows
 * for orders, points, stock and cards, and the guards against no login, too few points or cards,
 * and no stock.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.fragment.PrizeExchangeCardFragment;
import com.app.skzq.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class PrizeExchangeActivityTest extends AppTest {

	/** The prize exchange as the activities tab opens it. */
	static ActivityController<PrizeExchangeActivity> fromTab() {
		MainFoundActivity tab = open(MainFoundActivity.class);
		final ListView list = (ListView) tab.findViewById(R.id.mainFound_list);
		waitFor(() -> list.getAdapter() != null);
		// buildActivity(...).setup() is used instead of open so the caller holds the controller
		// and can later call pause().resume() on this same instance.
		return Robolectric.buildActivity(PrizeExchangeActivity.class, tapRow(tab, list, 2)).setup();
	}

	/** The prizes of one page: 0 points, 1 cards. */
	static GridView prizes(PrizeExchangeActivity exchange, int page, int count) {
		// Fragments are matched by type by comparing two booleans: page 1 takes the
		// PrizeExchangeCardFragment, and page 0 takes any fragment that is not one. If nothing
		// matches, the loop falls through to an AssertionError.
		for (Fragment f : exchange.getSupportFragmentManager().getFragments())
			if ((f instanceof PrizeExchangeCardFragment) == (page == 1)) {
				final GridView grid = (GridView) f.getView().findViewById(R.id.prizeExchangeList_grid);
				// Waiting for exactly count child rows makes getChildAt on the returned grid
				// meaningful. A grid that never reaches count never satisfies this wait.
				waitFor(() -> grid.getChildCount() == count);
				return grid;
			}
		throw new AssertionError();
	}

	/** Fills the address form (region picked in its dialog) and confirms; returns the order details screen. */
	static OrderRealityDetailsActivity fillAndConfirm(AddInfoActivity info, String hint) {
		info.findViewById(R.id.addInfoReality_region_tv).performClick();
		// The region dialog is started for a result, so its intent is taken from the shadow and
		// its result is fed back through receiveResult once the dialog's OK is tapped.
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		// The three item clicks pick province row 2, then city row 1, then district row 2, in that
		// order. The region text asserted below depends on both these positions and the order.
		DialogRegionActivity region = open(DialogRegionActivity.class, pick.intent);
		((ListView) region.findViewById(R.id.dialogRegion_province_lv)).performItemClick(null, 2, 2);
		((ListView) region.findViewById(R.id.dialogRegion_city_lv)).performItemClick(null, 1, 1);
		((ListView) region.findViewById(R.id.dialogRegion_district_lv)).performItemClick(null, 2, 2);
		region.findViewById(R.id.dialogRegion_ok_btn).performClick();
		shadowOf(info).receiveResult(pick.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		assertEquals("广东省-深圳市-南山区", text(info, R.id.addInfoReality_region_tv));
		((EditText) info.findViewById(R.id.addInfoReality_address_et)).setText("科技园1号");
		((EditText) info.findViewById(R.id.addInfoReality_name_et)).setText("小明");
		((EditText) info.findViewById(R.id.addInfoReality_number_et)).setText("13800138000");
		((EditText) info.findViewById(R.id.addInfoReality_note_et)).setText("工作日送");
		info.findViewById(R.id.addInfo_submit_btn).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(info).getNextStartedActivityForResult();
		DialogActivity confirm = open(DialogActivity.class, ask.intent);
		assertEquals(hint, text(confirm, R.id.dialogConfirm_hint_tv));
		confirm.findViewById(R.id.dialogConfirm_ok_btn).performClick();
		// Starts recorded so far are cleared before the confirm result arrives. That way the next
		// started activity read below is the one the confirmation triggers.
		shadowOf(info).clearNextStartedActivities();
		shadowOf(info).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), null);
		// The order goes out as a request, so the wait ends only when the form has started its
		// next screen. By then the form must also be finishing.
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertTrue(info.isFinishing());
		return open(OrderRealityDetailsActivity.class, shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void prizeForPointsDeliveredToTheAddressPicked() {
		logIn("USER_demo");
		ActivityController<PrizeExchangeActivity> controller = fromTab();
		PrizeExchangeActivity exchange = controller.get();
		// USER_demo shows 120 points before the exchange and 20 after it, because the first prize
		// costs 100: 120 - 100 = 20.
		waitForText(exchange, R.id.prizeExchange_integral_text, "积分:120     卡牌:2张");
		GridView grid = prizes(exchange, 0, 2);
		assertEquals("100积分", text(grid.getChildAt(0), R.id.itemPrizeExchange_cost_tv));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AddInfoActivity info = open(AddInfoActivity.class, shadowOf(exchange).getNextStartedActivity());
		// Submitting the untouched form first must give the required-fields toast before anything
		// is filled in.
		info.findViewById(R.id.addInfo_submit_btn).performClick();
		waitForToast("除'备注'外,其他均为必填项");

		OrderRealityDetailsActivity order = fillAndConfirm(info, "确定花费100积分兑换该奖品?");
		assertEquals("签名足球", text(order, R.id.orderReality_prizeName_tv));
		assertEquals("广东省-深圳市-南山区", text(order, R.id.orderReality_region_tv));
		assertEquals("工作日送", text(order, R.id.orderReality_note_tv));
		// The stored order is read field by field and joined with '|', so one assertion covers the
		// region parts, the street and the phone.
		JSONObject ordered = server.db.get("userPrizeExchange").get(0);
		assertEquals("广东省|深圳市|南山区|科技园1号|13800138000", String.join("|", ordered.getString("province"), ordered.getString("city"),
				ordered.getString("district"), ordered.getString("address"), ordered.getString("tel")));
		assertEquals(20, server.db.get("user").get(0).getIntValue("integral"));
		assertEquals(4, server.db.get("prizeExchange").get(0).getIntValue("num"));

		// back on the exchange: the points left, and the exchange in the records
		controller.pause().resume();
		assertEquals("积分:20     卡牌:2张", text(exchange, R.id.prizeExchange_integral_text));
		exchange.findViewById(R.id.commonTitle_right_tv).performClick();
		RecordExchangeActivity records = open(RecordExchangeActivity.class, shadowOf(exchange).getNextStartedActivity());
		final ListView list = (ListView) records.findViewById(R.id.recordExchange_listView);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("签名足球", text(list.getChildAt(0), R.id.itemRecordExchange_name_tv));
		OrderRealityDetailsActivity record = open(OrderRealityDetailsActivity.class, tapRow(records, list, 0));
		assertEquals("小明 广东省-深圳市-南山区 科技园1号", text(record, R.id.orderReality_name_tv) + " " + text(record, R.id.orderReality_region_tv) + " "
				+ text(record, R.id.orderReality_address_tv));
	}

	@Test
	public void cardPrizeUsesUpTheCards() {
		// Three cards with state 1 are added for USER_fan before login, so the header reads 3
		// cards and the prize needing 3 cards shows as exchangeable.
		for (int i = 1; i <= 3; i++)
			server.db.get("userCard").add(JSONObject.parseObject("{\"userId\":\"USER_fan\",\"cardId\":\"CARD_" + i + "\",\"state\":1}"));
		logIn("USER_fan");
		ActivityController<PrizeExchangeActivity> controller = fromTab();
		PrizeExchangeActivity exchange = controller.get();
		waitForText(exchange, R.id.prizeExchange_integral_text, "积分:30     卡牌:3张");
		exchange.findViewById(R.id.prizeExchange_card_btn).performClick();
		GridView grid = prizes(exchange, 1, 1);
		assertEquals("需3张卡牌", text(grid.getChildAt(0), R.id.itemPrizeExchange_cost_tv));
		assertEquals("可兑换", text(grid.getChildAt(0), R.id.itemPrizeExchange_state_tv));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AddInfoActivity info = open(AddInfoActivity.class, shadowOf(exchange).getNextStartedActivity());
		assertEquals("球星签名照", text(fillAndConfirm(info, "确定使用3张卡牌兑换该奖品?"), R.id.orderReality_prizeName_tv));
		// After the exchange every card of USER_fan must have state 0, while the points stay at
		// 30, since a card prize takes no points.
		assertTrue(server.db.get("userCard").stream().filter(c -> "USER_fan".equals(c.getString("userId"))).allMatch(c -> c.getIntValue("state") == 0));
		assertEquals(30, server.db.get("user").get(1).getIntValue("integral"));

		controller.pause().resume();
		// With no usable cards left, the same prize reports too few cards after a resume.
		assertEquals("卡牌不足", text(prizes(exchange, 1, 1).getChildAt(0), R.id.itemPrizeExchange_state_tv));
	}

	@Test
	public void exchangeNeedsALoginEnoughPointsOrCardsAndStock() {
		// With no login, the prize tap, the records link and the card-library button must each
		// start LoginRegisterActivity. The loop reads those three starts in order.
		PrizeExchangeActivity exchange = fromTab().get();
		prizes(exchange, 0, 2).performItemClick(null, 0, 0);
		exchange.findViewById(R.id.commonTitle_right_tv).performClick();
		exchange.findViewById(R.id.prizeExchange_cardLib_btn).performClick();
		for (int i = 0; i < 3; i++)
			assertEquals(LoginRegisterActivity.class.getName(), shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());

		logIn("USER_fan");
		exchange = fromTab().get();
		GridView grid = prizes(exchange, 0, 2);
		// Position 1 of the points grid costs 50, as the confirm intent below shows, which is more
		// than USER_fan's 30 points, so the tap ends in the too-few-points toast. The single card
		// prize is then refused for want of cards.
		grid.performItemClick(null, 1, 1);
		waitForToast("积分不足");
		prizes(exchange, 1, 1).performItemClick(null, 0, 0);
		waitForToast("卡牌不足");

		// enough points, but none left
		JSONObject fan = server.db.get("user").get(1), credit = server.db.get("prizeExchange").get(1);
		// Points are raised to 100 and that prize's stock is set to 0. logIn is repeated after the
		// change, and the locally stored user is checked to hold 100 at the end.
		fan.put("integral", 100);
		credit.put("num", 0);
		logIn("USER_fan");
		grid.performItemClick(null, 1, 1);
		AddInfoActivity info = open(AddInfoActivity.class, shadowOf(exchange).getNextStartedActivity());
		((EditText) info.findViewById(R.id.addInfo_virtualNmae_edit)).setText("老张");
		((EditText) info.findViewById(R.id.addInfo_virtualNum_edit)).setText("13900139000");
		info.findViewById(R.id.addInfo_submit_btn).performClick();
		Intent ask = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(50, ask.getIntExtra("integral", 0));
		// The confirm dialog is skipped, and result code 2 is handed straight to the form. With
		// zero stock the order fails, and both the server row and the stored user keep their 100
		// points.
		shadowOf(info).receiveResult(ask, 2, null);
		waitForToast("兑换失败,请重试");
		assertEquals(100, fan.getIntValue("integral"));
		assertEquals(100, UserUtils.getUserInfo(context()).getIntegral());
		// The two changed rows are set back to stock 20 and 30 points, the figure
		// cardPrizeUsesUpTheCards expects for USER_fan.
		credit.put("num", 20);
		fan.put("integral", 30);
	}
}
