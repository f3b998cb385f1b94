/*
 * Serializable subscription row mixing data fields, name and subscriber count, with list state
 * flags for edit mode and select-all.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TSubscription implements Serializable {

	private static final long serialVersionUID = 1L;

	// 订阅号名称
	private String name;
	// 订阅人数
	private String num;
	// 是否编辑状态
	private boolean edit;
	// 是否全选状态
	private boolean all;
	// 全选类型,1:全选,2:全不选
	private int allType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * num is kept as a string, so no numeric parsing happens here.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean all) {
		this.all = all;
	}

	/**
	 * 0 when never set, which is neither the select-all value nor the select-none value.
	 */
	public int getAllType() {
		return allType;
	}

	public void setAllType(int allType) {
		this.allType = allType;
	}

}
