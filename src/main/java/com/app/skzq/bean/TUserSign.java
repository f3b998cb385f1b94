/*
 * Carries a user's daily sign-in flags as one "|"-joined string; nothing here splits or checks it.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TUserSign implements Serializable {

	private static final long serialVersionUID = 1L;

	// 每天的签到状态,0:未签,1:已签,以|分隔
	private String sign;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
