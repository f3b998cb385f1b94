/*
 * Walks the checkout screen from a buy intent through adding the first address, a declined payment
 * and a paid one, and checks the stored orders and the order string handed to PayTask. PayTaskSpy
 * is a Robolectric shadow installed through @Config: it records the order string passed to payV2
 * and then runs PayTask's own method through the reflector, so payment still answers as
 * setTestPaid decides. The test then splits that string into parameters and checks the amount,
 * trade number and method. Finally it rebuilds the HMAC-SHA256 signature over the sorted
 * parameters and compares it with the sign that was sent.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TMallCommodity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@Config(shadows = OrderPayActivityTest.PayTaskSpy.class)
public class OrderPayActivityTest extends AppTest {

	/** Keeps the order string the billing stand-in was given, then lets it answer. */
	@Implements(PayTask.class)
	public static class PayTaskSpy {
		/**
		 * Static so that the test can read what the shadow instance saw. Volatile so that a write
		 * from whichever thread calls payV2 is visible to the test thread.
		 */
		static volatile String orderInfo;
		@RealObject
		PayTask real;

		@Implementation
		protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
			PayTaskSpy.orderInfo = orderInfo;
			// @Direct runs PayTask's own payV2 body and skips this shadow; calling real.payV2 here
			// would land back in this method.
			return reflector(PayTaskReflector.class, real).payV2(orderInfo, showLoading);
		}
	}

	/**
	 * Robolectric reflector interface that gives direct access to PayTask's own payV2.
	 */
	@ForType(PayTask.class)
	interface PayTaskReflector {
		@Direct
		Map<String, String> payV2(String orderInfo, boolean showLoading);
	}

	/** The intent MallGoodsActivity's buy button builds: 2 of MC_1, white, L. */
	private static Intent buy() {
		// Quantity 2 at 199.00 gives the 398.00 total checked on screen and in the stored order.
		TMallCommodity tMall = new TMallCommodity();
		tMall.setMallCommodityId("MC_1");
		tMall.setFindId("FIND_MALL");
		tMall.setMallCommodityName("权健主场球衣");
		tMall.setImgAddress("mall/shirt.jpg");
		tMall.setMoney(new BigDecimal("199.00"));
		tMall.setSize("L");
		tMall.setColour("白");
		tMall.setCount(2);
		return new Intent(context(), OrderPayActivity.class).putExtra("tMall", tMall);
	}

	@Test
	public void newAddressThenPaymentUnpaidThenPaid() throws Exception {
		logIn("USER_fan");
		OrderPayActivity pay = open(OrderPayActivity.class, buy());
		assertEquals("时刻足球: 权健主场球衣 x2 尺码:L 颜色:白 ￥199.00 ￥398.00 ￥398.00", text(pay, R.id.tv_order_name) + " "
				+ text(pay, R.id.tv_order_counts) + " " + text(pay, R.id.tv_order_size) + " " + text(pay, R.id.tv_order_color) + " "
				+ text(pay, R.id.tv_order_sale_count) + " " + text(pay, R.id.tv_order_pay_count) + " " + text(pay, R.id.tv_order_pay_count_certain));
		pay.findViewById(R.id.bt_order_pay).performClick();
		// Paying before any address is chosen is refused with a toast.
		waitForToast("请填写收货地址");

		// no saved address yet: the editor opens, with the region dialog
		pay.findViewById(R.id.rl_order_address).performClick();
		// With no saved address, the address row goes straight to the editor rather than to the
		// list.
		IntentForResult toEditor = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(OrderAdressActivity.class.getName(), toEditor.intent.getComponent().getClassName());
		OrderAdressActivity editor = open(OrderAdressActivity.class, toEditor.intent);
		((EditText) editor.findViewById(R.id.orderAdress_name_et)).setText("张三");
		((EditText) editor.findViewById(R.id.orderAdress_tel_et)).setText("13800000000");
		((EditText) editor.findViewById(R.id.orderAdress_address_et)).setText("xx路1号");
		editor.findViewById(R.id.orderAdress_region_tv).performClick();
		DialogRegionActivity region = open(DialogRegionActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
		ListView provinces = (ListView) region.findViewById(R.id.dialogRegion_province_lv);
		// Province 2 and then district 1 give 广东省-广州市-越秀区; the city stays at its default.
		provinces.performItemClick(null, 2, 2);
		ListView districts = (ListView) region.findViewById(R.id.dialogRegion_district_lv);
		districts.performItemClick(null, 1, 1);
		region.findViewById(R.id.dialogRegion_ok_btn).performClick();
		returnResult(editor, region);
		assertEquals("广东省-广州市-越秀区", text(editor, R.id.orderAdress_region_tv));
		editor.findViewById(R.id.orderAdress_save_btn).performClick();
		waitFor(() -> editor.isFinishing());
		// The editor's result fills the order address as name, phone, and the joined province,
		// city, district and street, separated by slashes.
		returnResult(pay, editor);
		assertEquals("张三/13800000000/广东省广州市越秀区xx路1号", text(pay, R.id.tv_order_address));
		pay.findViewById(R.id.rl_order_address).performClick(); // now there is a saved list to pick from
		Intent toList = shadowOf(pay).getNextStartedActivityForResult().intent;
		// The list is opened for the logged-in user, whose id travels as the userId extra.
		assertEquals(OrderAddressListActivity.class.getName() + " USER_fan", toList.getComponent().getClassName() + " " + toList.getStringExtra("userId"));
		List<JSONObject> orders = server.db.get("userOrder");
		// The userOrder list may not exist yet, so a missing list counts as 0 orders.
		int before = orders == null ? 0 : orders.size();

		// the billing stand-in answers unpaid: the order stays unpaid on the server; a second tap while under way orders nothing
		pay.findViewById(R.id.bt_order_pay).performClick();
		pay.findViewById(R.id.bt_order_pay).performClick();
		waitForToast("支付失败");
		// The two taps made only one order record, which is stored unpaid with payType 0.
		assertEquals(before + 1, server.db.get("userOrder").size());
		JSONObject unpaid = server.db.get("userOrder").get(before);
		assertEquals("USER_fan MC_1 2 398.00 0 广东省 广州市 越秀区 xx路1号 张三 13800000000 0", String.join(" ", unpaid.getString("userId"),
				unpaid.getString("mallCommodityId"), unpaid.getString("quantity"), unpaid.getString("money"), unpaid.getString("state"),
				unpaid.getString("province"), unpaid.getString("city"), unpaid.getString("district"), unpaid.getString("address"),
				unpaid.getString("userName"), unpaid.getString("tel"), unpaid.getString("payType")));
		Map<String, String> sent = new TreeMap<String, String>();
		// Splits the order string on & and each pair at its first =, URL-decoding the values. The
		// TreeMap keeps the keys sorted, which the signature check below needs.
		for (String pair : PayTaskSpy.orderInfo.split("&"))
			sent.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		assertTrue(sent.get("biz_content").contains("\"total_amount\":\"398.00\""));
		assertTrue(sent.get("biz_content").contains("\"out_trade_no\":\"" + unpaid.getString("userOrderId") + "\""));
		assertEquals("alipay.trade.app.pay", sent.get("method"));
		// The sign is removed first, because it is not part of the signed text.
		String sign = sent.remove("sign");
		StringBuilder signed = new StringBuilder();
		// Rebuilds the key=value pairs in key order, joined by & and using decoded values, for
		// example a=1&b=2.
		for (Map.Entry<String, String> e : sent.entrySet())
			signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(server.config.getString("signKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		// The Base64 form of the HMAC-SHA256 of that text, under the server config's signKey, must
		// equal the sign that was sent.
		assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(signed.toString().getBytes(StandardCharsets.UTF_8))), sign);

		// paid: the server marks the order and its detail opens
		ShadowToast.reset();
		PayTask.setTestPaid(true);
		try {
			pay.findViewById(R.id.bt_order_pay).performClick();
			waitForToast("支付成功");
			// The detail screen starts after the toast, so the test waits for it before leaving
			// paid mode.
			waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		} finally {
			PayTask.setTestPaid(false);
		}
		// The paid tap made a new order after the unpaid one instead of reusing it, and the unpaid
		// order stays at state 0.
		JSONObject paid = server.db.get("userOrder").get(before + 1);
		assertEquals(1, paid.getIntValue("state"));
		assertEquals(0, unpaid.getIntValue("state"));
		IntentForResult toInfo = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(OrderInfoActivity.class.getName(), toInfo.intent.getComponent().getClassName());
		assertEquals(paid.getString("userOrderId"), toInfo.intent.getStringExtra("order_id"));
		// Coming back from the detail screen, whatever its result, finishes checkout.
		shadowOf(pay).receiveResult(toInfo.intent, Activity.RESULT_CANCELED, null);
		assertTrue(pay.isFinishing());
	}
}
