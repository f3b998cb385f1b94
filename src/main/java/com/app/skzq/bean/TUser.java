/*
 * Serializable user profile holding identity and contact fields, counters and three packed
 * strings. club and followLabel carry JSON text and source carries comma-joined ids; none of them
 * are decoded in this class. A nested TUser can be attached, so one instance may wrap another
 * profile.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TUser implements Serializable {

	private static final long serialVersionUID = 1L;

	// 用户id
	private String userId;
	// 用户昵称
	private String name;
	// 头像地址
	private String imgAddress;
	// 个性签名
	private String summary;
	// 手机号码
	private String tel;
	// 关键字
	private String keyword;
	// 取消订阅的订阅号,以逗号分隔
	private String source;
	// 关注的球队(TClub列表的JSON)
	private String club;
	// 关注的球队标签(TClubLabel列表的JSON)
	private String followLabel;
	// 积分
	private int integral;
	// 动态数
	private int postNum;
	// 关注数
	private int followNum;
	// 粉丝数
	private int fansNum;
	// 个人数据数中附带的用户信息
	private TUser user;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgAddress() {
		return imgAddress;
	}

	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Comma-joined, e.g. "a,b" splits into two unsubscribed ids.
	 */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Returned as raw JSON text; parsing it, and handling null when never set, is up to the
	 * caller.
	 */
	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public String getFollowLabel() {
		return followLabel;
	}

	public void setFollowLabel(String followLabel) {
		this.followLabel = followLabel;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getPostNum() {
		return postNum;
	}

	public void setPostNum(int postNum) {
		this.postNum = postNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	/**
	 * Same type as the outer object, so chains such as user.getUser().getUser() are possible; Java
	 * serialization writes nested users too, and a cycle back to an outer object is stored as a
	 * back reference.
	 */
	public TUser getUser() {
		return user;
	}

	public void setUser(TUser user) {
		this.user = user;
	}

}
