/*
 * Serializes a parameter map into a key=value string with the keys sorted. Values are URL-encoded
 * for the order string and left raw for the signing string. Both public methods share join, so the
 * two outputs list the same keys in the same order.
 */
package com.app.skzq.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 支付宝订单参数工具类
 */
public class OrderInfoUtil2_0 {

	/**
	 * 拼接订单参数,按key排序,value做URL编码:key1=value1&key2=value2
	 */
	public static String buildOrderParam(Map<String, String> map) {
		return join(map, true);
	}

	/**
	 * 待签名的字符串,按key排序,value不编码:key1=value1&key2=value2
	 */
	public static String getSignString(Map<String, String> map) {
		return join(map, false);
	}

	private static String join(Map<String, String> map, boolean isEncode) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// Natural String order is case-sensitive, so uppercase keys sort before lowercase ones. An
		// empty map gives an empty string.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = map.get(key);
			if (i > 0) {
				sb.append("&");
			}
			// For key b with value x y and key a with value 1, this yields a=1&b=x+y when encoding
			// and a=1&b=x y when not, since URLEncoder writes a space as +.
			sb.append(key).append("=").append(isEncode ? encode(value) : value);
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this wrapper only turns the checked
			// exception into an unchecked one.
			throw new RuntimeException(e);
		}
	}

}
