/*
 * Serializable holder for one saved delivery address: its id, the recipient's name and phone, and
 * the address split into province, city, district and street detail. It has only getters and
 * setters and no checks, so any field can be null.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TUserReceiptAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	// 地址ID
	private String userReceiptAddressId;
	// 收货人
	private String userName;
	// 联系电话
	private String tel;
	// 省
	private String province;
	// 市
	private String city;
	// 区
	private String district;
	// 详细地址
	private String address;

	public String getUserReceiptAddressId() {
		return userReceiptAddressId;
	}

	public void setUserReceiptAddressId(String userReceiptAddressId) {
		this.userReceiptAddressId = userReceiptAddressId;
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

}
