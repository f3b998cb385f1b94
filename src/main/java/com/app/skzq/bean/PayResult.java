/*
 * Copies three map entries once, at construction, and exposes them read-only; there are no
 * setters.
 */
package com.app.skzq.bean;

import java.util.Map;

/**
 * 支付宝支付结果,由PayTask.payV2返回的Map构造
 */
public class PayResult {

	// 结果码,9000:支付成功
	private String resultStatus;
	// 支付结果数据
	private String result;
	// 结果描述
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		// Map.get returns null for a missing key, so an absent entry leaves its field null; a null
		// map throws here.
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

}
