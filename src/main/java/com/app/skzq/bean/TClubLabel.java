/*
 * Serializable two-level label record pairing a first-level id with a second-level id, name and
 * logo address, all plain strings.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TClubLabel implements Serializable {

	/**
	 * Fixed at 1 so serialized copies stay compatible while the fields stay unchanged; it needs
	 * changing when the field set changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	// 一级标签id(联赛)
	private String firstLabelId;
	// 二级标签id(球队)
	private String secondLabelId;
	// 二级标签名称
	private String secondLabelName;
	// 球队图标地址
	private String logoAddress;

	public String getFirstLabelId() {
		return firstLabelId;
	}

	public void setFirstLabelId(String firstLabelId) {
		this.firstLabelId = firstLabelId;
	}

	public String getSecondLabelId() {
		return secondLabelId;
	}

	public void setSecondLabelId(String secondLabelId) {
		this.secondLabelId = secondLabelId;
	}

	public String getSecondLabelName() {
		return secondLabelName;
	}

	public void setSecondLabelName(String secondLabelName) {
		this.secondLabelName = secondLabelName;
	}

	public String getLogoAddress() {
		return logoAddress;
	}

	public void setLogoAddress(String logoAddress) {
		this.logoAddress = logoAddress;
	}

}
