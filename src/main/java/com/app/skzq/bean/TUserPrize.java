package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

public class TUserPrize implements Serializable {

	private static final long serialVersionUID = 1L;

	// 用户奖品id
	private String userPrizeId;
	// 类型,0:现实,1:虚拟
	private int type;
	// 奖品名称
	private String prizeName;
	// 领奖手机号
	private String tel;
	// 备注
	private String content;
	// 中奖时间
	private Date registerDate;

	public String getUserPrizeId() {
		return userPrizeId;
	}

	public void setUserPrizeId(String userPrizeId) {
		this.userPrizeId = userPrizeId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

}
