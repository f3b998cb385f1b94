/*
 * Serializable navigation entry with id, name, icon address and a content string; content stays a
 * plain string, so the id it holds is not checked here.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TNavigation implements Serializable {

	/**
	 * Kept at 1 for serialized compatibility.
	 */
	private static final long serialVersionUID = 1L;

	// 导航id
	private String navigationId;
	// 导航名称
	private String name;
	// 内容(帖吧id)
	private String content;
	// 图标地址
	private String imgAddress;

	public String getNavigationId() {
		return navigationId;
	}

	public void setNavigationId(String navigationId) {
		this.navigationId = navigationId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgAddress() {
		return imgAddress;
	}

	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}

}
