/*
 * Serializable card owned by a user: card id, integer state and image address.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TUserCard implements Serializable {

	private static final long serialVersionUID = 1L;

	// 卡牌id
	private String cardId;
	// 状态,1:可用
	private int state;
	// 卡牌图片
	private String imgAddress;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getImgAddress() {
		return imgAddress;
	}

	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}

	/**
	 * The default 0 when unset is not the usable value 1.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
