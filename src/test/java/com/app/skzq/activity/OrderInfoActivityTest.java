/*
 * Opens the order-detail screen for orders in the server's userOrder records and checks its
 * status, countdown hint, pay bar and payment outcomes. unpaidOrder copies the first stored order
 * under a new id, marked unpaid and given a chosen age; openOrder starts the screen with that id,
 * the way the order list does. PayTask.setTestPaid switches whether a payment answers as paid.
 * Each test resets it in finally, so no later test inherits a paid answer.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class OrderInfoActivityTest extends AppTest {

	/** An unpaid order as userOrder/setUserOrder stores it, placed the given minutes ago. */
	private static JSONObject unpaidOrder(String id, int minutesAgo) {
		// Round-trips through JSON text so that changing the copy leaves the stored first order
		// untouched.
		JSONObject order = JSONObject.parseObject(server.db.get("userOrder").get(0).toJSONString());
		// The extra 20 seconds put the age just past the whole minute; for example, 10 minutes and
		// 20 seconds gives the 50-minute hint checked below.
		order.fluentPut("userOrderId", id).fluentPut("state", 0).fluentPut("registerDate",
				LocalDateTime.now().minusMinutes(minutesAgo).minusSeconds(20).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		// The returned object is the one kept in the db, so the tests can read server-side changes
		// such as state directly from it.
		server.db.get("userOrder").add(order);
		return order;
	}

	/** As OrderListActivity opens a tapped order. */
	private static OrderInfoActivity openOrder(String id) {
		return open(OrderInfoActivity.class, new Intent(context(), OrderInfoActivity.class).putExtra("order_id", id));
	}

	@Test
	public void unpaidOrderShowsTimeLeftAndIsPaidLater() {
		JSONObject order = unpaidOrder("USERORDER_20990101000000001_aaaa", 10);
		OrderInfoActivity info = openOrder("USERORDER_20990101000000001_aaaa");
		waitForText(info, R.id.tv_order_status, "待支付");
		assertEquals("订单将于50分钟后关闭", text(info, R.id.tv_order_hint));
		View payBar = info.findViewById(R.id.iv_bottom_pay);
		assertEquals(View.VISIBLE, payBar.getVisibility());
		assertEquals("收件人: 小明|电话: 13800138000|地址: 天津市河西区友谊路1号|时刻足球： 球迷围巾|尺码 :均码|颜色:红|￥59.00|x1|￥59.00|订单编号: 20990101000000001|支付方式: 支付宝 ",
				String.join("|", text(info, R.id.tv_order_payname), text(info, R.id.tv_order_payphone), text(info, R.id.tv_order_payaddress),
						text(info, R.id.tv_orderinfo_name), text(info, R.id.tv_orderinfo_size), text(info, R.id.tv_orderinfo_color),
						text(info, R.id.tv_orderinfo_sale), text(info, R.id.tv_orderinfo_count), text(info, R.id.tv_orderinfo_sum),
						text(info, R.id.tv_order_payid), text(info, R.id.tv_order_paytype)));
		// The time line shows the stored registerDate cut to minutes, which is its first 16
		// characters.
		assertEquals("下单时间: " + order.getString("registerDate").substring(0, 16), text(info, R.id.tv_order_paytime));

		info.findViewById(R.id.bt_order_paynow).performClick();
		// A declined payment shows a toast and leaves state 0 and the pay bar visible.
		waitForToast("支付失败");
		assertEquals(0, order.getIntValue("state"));
		assertEquals(View.VISIBLE, payBar.getVisibility());

		PayTask.setTestPaid(true);
		try {
			info.findViewById(R.id.bt_order_paynow).performClick();
			waitForText(info, R.id.tv_order_status, "已支付");
		} finally {
			PayTask.setTestPaid(false);
		}
		// Once paid, the server's state becomes 1 and both the pay bar and the countdown hint are
		// hidden.
		assertEquals(1, order.getIntValue("state"));
		assertEquals(View.GONE, payBar.getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.tv_order_hint).getVisibility());
	}

	@Test
	public void shippedAndExpiredOrders() {
		// This id belongs to a stored order that is already shipped, so the screen shows the
		// carrier line and hides ll_orderinfo.
		OrderInfoActivity shipped = openOrder("USERORDER_20170714104000123_a1b2c3d4");
		waitForText(shipped, R.id.tv_order_status, "已发货");
		assertEquals("快递方式：顺丰速运 运单编号：SF1234567890", text(shipped, R.id.tv_post_name) + " " + text(shipped, R.id.tv_post_num));
		assertEquals(View.VISIBLE, shipped.findViewById(R.id.ll_post).getVisibility());
		assertEquals(View.GONE, shipped.findViewById(R.id.ll_orderinfo).getVisibility());
		assertEquals("订单编号: 20170714104000123", text(shipped, R.id.tv_order_payid));

		// At 61 minutes old the order is past the countdown, so the screen reports a timeout and
		// hides the pay bar.
		unpaidOrder("USERORDER_20990101000000002_bbbb", 61);
		OrderInfoActivity expired = openOrder("USERORDER_20990101000000002_bbbb");
		waitForText(expired, R.id.tv_order_hint, "订单已超时");
		assertEquals(View.GONE, expired.findViewById(R.id.iv_bottom_pay).getVisibility());
		ShadowToast.reset();
		PayTask.setTestPaid(true);
		try {
			// Even with payment set to answer paid, the button refuses an expired order, and the
			// status stays 待支付.
			expired.findViewById(R.id.bt_order_paynow).performClick();
			waitForToast("您的订单已超时,请重新购买");
		} finally {
			PayTask.setTestPaid(false);
		}
		assertEquals("待支付", text(expired, R.id.tv_order_status));
	}
}
