// Stand-in for the Alipay billing service: payV2 answers "not paid" (resultStatus 6001, user
// cancelled) unless a test has called PayTask.setTestPaid(true), then resultStatus 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static volatile boolean testPaid = false;

	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	/** Returns the keys resultStatus, result and memo, as the real service does. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (testPaid) {
			result.put("resultStatus", "9000");
			result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
			result.put("memo", "");
		} else {
			result.put("resultStatus", "6001");
			result.put("result", "");
			result.put("memo", "用户中途取消");
		}
		return result;
	}
}
