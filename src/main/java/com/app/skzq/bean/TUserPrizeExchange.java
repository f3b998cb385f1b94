package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

public class TUserPrizeExchange implements Serializable {

	private static final long serialVersionUID = 1L;

	// 类型,0:现实,1:虚拟
	private int prizeType;
	// 奖品名称
	private String prizeName;
	// 奖品图片
	private String imgAddress;
	// 兑换时间
	private Date registerDate;

	public int getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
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

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

}
