/*
 * Serializable reply record: author id, name and avatar, HTML content, a Date and a comment count.
 * content is kept as the HTML string it was set with; turning it into displayed text is left to
 * the view code.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

public class TReply implements Serializable {

	private static final long serialVersionUID = 1L;

	// 回复者id
	private String userId;
	// 回复者昵称
	private String userName;
	// 回复者头像
	private String userLogo;
	// 回复内容(html)
	private String content;
	// 回复时间
	private Date replyDate;
	// 评论数
	private Integer talkNum;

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

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Date is returned as stored, not copied.
	 */
	public Date getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(Date replyDate) {
		this.replyDate = replyDate;
	}

	/**
	 * Integer rather than int, so an absent count stays null; unboxing it into an int then throws
	 * NullPointerException.
	 */
	public Integer getTalkNum() {
		return talkNum;
	}

	public void setTalkNum(Integer talkNum) {
		this.talkNum = talkNum;
	}

}
