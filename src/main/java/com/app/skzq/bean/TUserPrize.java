/*
 * Serializable record of a prize a user won: id, integer prize kind, name, win Date, a contact
 * phone and note, and a recipient name with an address split into province, city, district and
 * street. The address fields stand apart from type, so a record of either kind may carry them
 * filled or null; nothing here checks them against one another.
 */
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
	// 收件人姓名
	private String userName;
	// 省
	private String province;
	// 市
	private String city;
	// 区
	private String district;
	// 详细地址
	private String address;

	public String getUserPrizeId() {
		return userPrizeId;
	}

	public void setUserPrizeId(String userPrizeId) {
		this.userPrizeId = userPrizeId;
	}

	/**
	 * An unset type reads as 0, the same as the first listed kind, so a default record cannot be
	 * told from one set to that kind.
	 */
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

	/**
	 * Date is returned as stored, not copied.
	 */
	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
