/*
 * Serializable follow relation carrying two user snapshots side by side: the follower's id, name,
 * signature and avatar, and the same four for the followed user. The two halves mirror each other
 * field for field, so a view can show either side by picking the plain or the to-prefixed getters.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TTalk implements Serializable {

	private static final long serialVersionUID = 1L;

	// 关注者id
	private String userId;
	// 关注者昵称
	private String userName;
	// 关注者签名
	private String summary;
	// 关注者头像
	private String imgAddress;
	// 被关注者id
	private String toUserId;
	// 被关注者昵称
	private String toUserName;
	// 被关注者签名
	private String toSummary;
	// 被关注者头像
	private String toImgAddress;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImgAddress() {
		return imgAddress;
	}

	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}

	/**
	 * toUserId and userId are independent; nothing here stops them from being equal or both null.
	 */
	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getToSummary() {
		return toSummary;
	}

	public void setToSummary(String toSummary) {
		this.toSummary = toSummary;
	}

	public String getToImgAddress() {
		return toImgAddress;
	}

	public void setToImgAddress(String toImgAddress) {
		this.toImgAddress = toImgAddress;
	}

}
