/*
 * Serializable exchange offer: a prize with name and image, two integer codes for prize kind and
 * exchange method, and the cost in points and in cards. Both cost fields exist side by side and
 * nothing here ties either one to type, so a reader must pick integral or cardIds from type
 * itself.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TPrizeExchange implements Serializable {

	private static final long serialVersionUID = 1L;

	// 兑换奖品id
	private String prizeExchangeId;
	// 奖品名称
	private String prizeName;
	// 奖品图片
	private String imgAddress;
	// 类型,0:现实,1:虚拟
	private int prizeType;
	// 兑换方式,0:积分,1:卡牌
	private int type;
	// 所需积分
	private int integral;
	// 所需卡牌id,以逗号分隔
	private String cardIds;
	// 卡牌图片
	private String cardImgAddress;

	public String getPrizeExchangeId() {
		return prizeExchangeId;
	}

	public void setPrizeExchangeId(String prizeExchangeId) {
		this.prizeExchangeId = prizeExchangeId;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getImgAddress() {
		return imgAddress;
	}

	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}

	public int getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Plain int with no range check; 0 when never set.
	 */
	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	/**
	 * Comma-joined ids: "a,b" split on commas gives two required card ids.
	 */
	public String getCardIds() {
		return cardIds;
	}

	public void setCardIds(String cardIds) {
		this.cardIds = cardIds;
	}

	public String getCardImgAddress() {
		return cardImgAddress;
	}

	public void setCardImgAddress(String cardImgAddress) {
		this.cardImgAddress = cardImgAddress;
	}

}
