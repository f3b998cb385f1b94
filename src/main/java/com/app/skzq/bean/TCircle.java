/*
 * Serializable model of one circle: ids and names for its bar and newest post, addresses for logo,
 * background and show images, and an int post count. Every field goes in and out through accessors
 * unchanged, so null strings pass straight through.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TCircle implements Serializable {
	/**
	 * Fixed at 1, so stored forms stay readable only while the field layout stays compatible with
	 * what wrote them.
	 */
	private static final long serialVersionUID = 1L;

	private String background;

	private String circleNewPostId;

	private String circleNewTitle;

	private String logoAddress;

	private String postBarId;

	private String postBarName;

	/**
	 * A primitive int, so a missing count reads as 0 rather than null.
	 */
	private int postNum;

	private String showAddress;

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getCircleNewPostId() {
		return circleNewPostId;
	}

	public void setCircleNewPostId(String circleNewPostId) {
		this.circleNewPostId = circleNewPostId;
	}

	public String getCircleNewTitle() {
		return circleNewTitle;
	}

	public void setCircleNewTitle(String circleNewTitle) {
		this.circleNewTitle = circleNewTitle;
	}

	public String getLogoAddress() {
		return logoAddress;
	}

	public void setLogoAddress(String logoAddress) {
		this.logoAddress = logoAddress;
	}

	public String getPostBarId() {
		return postBarId;
	}

	public void setPostBarId(String postBarId) {
		this.postBarId = postBarId;
	}

	public String getPostBarName() {
		return postBarName;
	}

	public void setPostBarName(String postBarName) {
		this.postBarName = postBarName;
	}

	public int getPostNum() {
		return postNum;
	}

	public void setPostNum(int postNum) {
		this.postNum = postNum;
	}

	public String getShowAddress() {
		return showAddress;
	}

	public void setShowAddress(String showAddress) {
		this.showAddress = showAddress;
	}

}
