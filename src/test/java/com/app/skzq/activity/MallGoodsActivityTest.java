/*
 * Tests MallGoodsActivity from the goods display, through the share popup and the colour, size and
 * quantity popup, to the order handed to OrderPayActivity. It also covers the checks that stop a
 * purchase. goods builds the launching intent from the server's commodity list, popup fetches the
 * most recently shown popup after running queued main-thread work, and choose taps a grid cell
 * inside it. The mask view is expected to be visible exactly while a popup is open.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TMallCommodity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MallGoodsActivityTest extends AppTest {

	/** The intent FoundMallActivity builds for a tapped row: the goods as the server listed them. */
	private static Intent goods(String id) {
		// The record is round-tripped through JSON into TMallCommodity so the extra has the type
		// the screen reads; an id not in mallCommodity leaves the intent without the extra.
		Intent intent = new Intent(context(), MallGoodsActivity.class);
		for (JSONObject g : server.db.get("mallCommodity"))
			if (id.equals(g.getString("mallCommodityId")))
				intent.putExtra("goods", JSON.parseObject(JSON.toJSONString(g), TMallCommodity.class));
		return intent;
	}

	private static PopupWindow popup() {
		// Runs pending main-thread work first, so a popup posted after the tap has been shown
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void choose(PopupWindow popup, int gridId, int position) {
		GridView grid = (GridView) popup.getContentView().findViewById(gridId);
		// Passes the grid's child at the same index as the clicked view, which matches the adapter
		// position only while the first item sits at child 0.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static int background(View v) {
		// Returns the drawable resource the background was created from, letting tests compare
		// selection states by resource id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void goodsShowAndTheChosenColourSizeAndQuantityAreBought() {
		logIn("USER_demo");
		MallGoodsActivity goods = open(MallGoodsActivity.class, goods("MC_1"));
		assertEquals("权健主场球衣", text(goods, R.id.mallGoods_title_tv));
		assertEquals("199.00", text(goods, R.id.mallGoods_price_tv));
		assertEquals("官方正品\n速干面料", text(goods, R.id.mallGoods_summary_tv));
		ViewPager pager = (ViewPager) goods.findViewById(R.id.mallGoods_viewPager);
		LinearLayout dots = (LinearLayout) goods.findViewById(R.id.mallGoods_dot_ll);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// On page 1 the second dot gets bg1 and the first gets bg2, so bg1 marks the current page.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.mallgoods_viewpager_dot_bg2, background(dots.getChildAt(0)));
		assertEquals(R.drawable.mallgoods_viewpager_dot_bg1, background(dots.getChildAt(1)));

		View mask = goods.findViewById(R.id.mallGoods_mask);
		goods.findViewById(R.id.commonTitle_share_iv).performClick();
		PopupWindow share = popup();
		assertTrue(share.isShowing());
		assertEquals(View.VISIBLE, mask.getVisibility());
		// Cancel closes the share popup and hides the mask; the same window object is shown again
		// by the next share tap.
		share.getContentView().findViewById(R.id.sharePopup_cancel_tv).performClick();
		assertFalse(share.isShowing());
		assertEquals(View.GONE, mask.getVisibility());
		goods.findViewById(R.id.commonTitle_share_iv).performClick();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.sharePopup_weibo_ll).performClick();
		waitForToast("分享成功");
		assertFalse(share.isShowing());

		goods.findViewById(R.id.mallGoods_choose_rl).performClick();
		PopupWindow choice = popup();
		assertEquals(View.VISIBLE, mask.getVisibility());
		// Colour cell 0 then cell 1 leaves 白, because the later tap replaces the earlier one; size
		// cell 1 is L, and one add raises the quantity from 1 to 2.
		choose(choice, R.id.popupMallGoods_color_nsGV, 0);
		choose(choice, R.id.popupMallGoods_color_nsGV, 1);
		choose(choice, R.id.popupMallGoods_size_nsGV, 1);
		choice.getContentView().findViewById(R.id.popupMallGoods_add_iv).performClick();
		assertEquals("2", ((TextView) choice.getContentView().findViewById(R.id.popupMallGoods_number_tv)).getText().toString());
		choice.getContentView().findViewById(R.id.popupMallGoods_confirm_iv).performClick();
		assertEquals("颜色:白   尺码:L   数量:2", text(goods, R.id.mallGoods_choose_tv));
		assertEquals(View.GONE, mask.getVisibility());

		goods.findViewById(R.id.mallGoods_buy_btn).performClick();
		Intent next = shadowOf(goods).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
		TMallCommodity order = (TMallCommodity) next.getSerializableExtra("tMall");
		// Money stays 199.00 with a count of 2, so the order carries the listed price, not a
		// total.
		assertEquals("MC_1 FIND_MALL 白 L 2 199.00", order.getMallCommodityId() + " " + order.getFindId() + " " + order.getColour() + " "
				+ order.getSize() + " " + order.getCount() + " " + order.getMoney());
	}

	@Test
	public void buyingNeedsALoginThenAColourAndASize() {
		// Built through a controller so the lifecycle can be driven after logging in.
		ActivityController<MallGoodsActivity> controller = Robolectric.buildActivity(MallGoodsActivity.class, goods("MC_1")).setup();
		MallGoodsActivity goods = controller.get();
		goods.findViewById(R.id.mallGoods_buy_btn).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
		goods.findViewById(R.id.mallGoods_choose_rl).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());

		logIn("USER_demo");
		// The pause-to-resume round trip lets the screen run its return-to-foreground path with
		// the user now logged in.
		controller.pause().stop().restart().start().resume();
		goods.findViewById(R.id.mallGoods_buy_btn).performClick();
		waitForToast("请选择颜色和尺码");
		PopupWindow choice = popup();
		assertTrue(choice.isShowing());
		// Subtract at quantity 1 leaves it at 1, so the quantity does not drop below one.
		choice.getContentView().findViewById(R.id.popupMallGoods_subtract_iv).performClick();
		assertEquals("1", ((TextView) choice.getContentView().findViewById(R.id.popupMallGoods_number_tv)).getText().toString());
		choice.dismiss();
		assertEquals("请选择颜色与尺码", text(goods, R.id.mallGoods_choose_tv));

		goods.findViewById(R.id.mallGoods_choose_rl).performClick();
		// The screen reuses the same popup window, so choice still refers to the reopened popup.
		choose(choice, R.id.popupMallGoods_color_nsGV, 0);
		choice.dismiss();
		assertEquals("颜色:红   数量:1", text(goods, R.id.mallGoods_choose_tv));
		// With a colour but no size, the buy button reopens the popup and starts no screen.
		goods.findViewById(R.id.mallGoods_buy_btn).performClick();
		assertTrue(choice.isShowing());
		assertNull(shadowOf(goods).getNextStartedActivity());
	}
}
