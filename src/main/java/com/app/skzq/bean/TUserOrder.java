/*
 * Serializable shop order record with a status code, shipping details, a delivery address split
 * into province, city, district and street, the ordered product's name, image, size and colour,
 * and the amounts. Unit price is a String while the total is a BigDecimal and quantity an int, so
 * checking that total equals price times quantity needs the price parsed first; nothing here
 * computes or checks it.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class TUserOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	// 订单id
	private String userOrderId;
	// 订单状态
	private int state;
	// 快递方式
	private String expressType;
	// 运单编号
	private String expressOrder;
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
	// 商品图片
	private String imgAddress;
	// 商品名称
	private String mallCommodityName;
	// 尺码
	private String size;
	// 颜色
	private String colour;
	// 单价
	private String price;
	// 总金额
	private BigDecimal money;
	// 数量
	private int quantity;
	// 下单时间
	private Date registerDate;

	public String getUserOrderId() {
		return userOrderId;
	}

	public void setUserOrderId(String userOrderId) {
		this.userOrderId = userOrderId;
	}

	/**
	 * state is a bare int with no codes defined in this class; 0 when unset.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getExpressType() {
		return expressType;
	}

	public void setExpressType(String expressType) {
		this.expressType = expressType;
	}

	public String getExpressOrder() {
		return expressOrder;
	}

	public void setExpressOrder(String expressOrder) {
		this.expressOrder = expressOrder;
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

	/**
	 * Street part only; a full address is province, city, district and address put together by the
	 * reader.
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgAddress() {
		return imgAddress;
	}

	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}

	public String getMallCommodityName() {
		return mallCommodityName;
	}

	public void setMallCommodityName(String mallCommodityName) {
		this.mallCommodityName = mallCommodityName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	/**
	 * Text, not a number: new BigDecimal(price) parses it, e.g. "12.50" times quantity 2 gives
	 * 25.00, and throws NumberFormatException for non-numeric text.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Compare amounts with compareTo, since BigDecimal.equals also compares scale: 25.0 and 25.00
	 * are not equal by equals.
	 */
	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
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

}
