/*
 * Plain serializable record of one prize exchange: what was won (type, name, picture), when it was
 * exchanged, and the recipient's name, phone and postal address split into province, city,
 * district and street detail, plus a free-text note. It has no logic of its own, so every field
 * stays null or zero until its setter is called.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

public class TUserPrizeExchange implements Serializable {

	/**
	 * Implementing Serializable lets a record travel in an Intent extra or a Bundle; keep this
	 * value fixed while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	// 类型,0:现实,1:虚拟
	private int prizeType;
	// 奖品名称
	private String prizeName;
	// 奖品图片
	private String imgAddress;
	// 兑换时间
	private Date registerDate;
	// 收件人姓名
	private String userName;
	// 收件人手机号
	private String tel;
	// 省
	private String province;
	// 市
	private String city;
	// 区
	private String district;
	// 详细地址
	private String address;
	// 备注
	private String content;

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

	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes this record.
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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
