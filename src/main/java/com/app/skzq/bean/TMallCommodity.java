/*
 * Serializable product record carrying display data, a BigDecimal price, pipe-separated option
 * strings and a purchase count. The option strings stay joined here; splitting them is left to
 * readers, e.g. "Red|Blue" splits into two options.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class TMallCommodity implements Serializable {

	private static final long serialVersionUID = 1L;

	// 商品id
	private String mallCommodityId;
	// 发现id
	private String findId;
	// 商品名称
	private String mallCommodityName;
	// 商品图片
	private String imgAddress;
	// 轮播图片,以|分隔
	private String carouselImgAddress;
	// 商品简介
	private String summary;
	// 价格
	private BigDecimal money;
	// 颜色,以|分隔
	private String colour;
	// 尺码,以|分隔
	private String size;
	// 购买数量
	private int count;

	public String getMallCommodityId() {
		return mallCommodityId;
	}

	public void setMallCommodityId(String mallCommodityId) {
		this.mallCommodityId = mallCommodityId;
	}

	public String getFindId() {
		return findId;
	}

	public void setFindId(String findId) {
		this.findId = findId;
	}

	public String getMallCommodityName() {
		return mallCommodityName;
	}

	public void setMallCommodityName(String mallCommodityName) {
		this.mallCommodityName = mallCommodityName;
	}

	public String getImgAddress() {
		return imgAddress;
	}

	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}

	/**
	 * An address list like "a.jpg|b.jpg" yields two carousel images when split on the pipe;
	 * String.split takes a regex, so the pipe must be escaped as "\\|" or every character becomes
	 * its own piece.
	 */
	public String getCarouselImgAddress() {
		return carouselImgAddress;
	}

	public void setCarouselImgAddress(String carouselImgAddress) {
		this.carouselImgAddress = carouselImgAddress;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * BigDecimal keeps the price exact; no arithmetic with count happens here.
	 */
	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * count starts at 0 and has no lower bound check.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
