/*
 * Checks a plain String as a phone number by wrapping it in a SpannableStringBuilder and returning
 * whatever UserUtils.checkPhone decides.
 */
package com.app.skzq.util;

import android.text.SpannableStringBuilder;

/**
 * 手机号码验证
 */
public class PhoneNumberVerify {

	/**
	 * 是否是手机号码,规则同UserUtils.checkPhone
	 */
	public static boolean isTel(String number) {
		return UserUtils.checkPhone(new SpannableStringBuilder(number));
	}

}
