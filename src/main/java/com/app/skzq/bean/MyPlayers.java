/*
 * Row model for a lineup list. Each instance carries one home and one away player side by side,
 * with name, number and position for each side kept as strings that stay null until set.
 */
package com.app.skzq.bean;

public class MyPlayers {

	private String homePlayerName;// 主队球员姓名
	private String awayPlayerName;// 客队球员姓名
	private String homePlayerNum;// 主队球员号码
	private String awayPlayerNum;// 客队球员号码
	private String homePlayerPosition;// 主队球员位置
	private String awayPlayerPosition;// 客队球员位置
	/**
	 * Both flags default to false and use the boolean accessor form isTitle/setTitle and
	 * isBottom/setBottom, so bean-style mapping sees properties named title and bottom.
	 */
	private boolean isTitle;
	private boolean isBottom;

	public String getHomePlayerNum() {
		return homePlayerNum;
	}

	public void setHomePlayerNum(String homePlayerNum) {
		this.homePlayerNum = homePlayerNum;
	}

	public String getAwayPlayerNum() {
		return awayPlayerNum;
	}

	public void setAwayPlayerNum(String awayPlayerNum) {
		this.awayPlayerNum = awayPlayerNum;
	}

	public String getHomePlayerName() {
		return homePlayerName;
	}

	public void setHomePlayerName(String homePlayerName) {
		this.homePlayerName = homePlayerName;
	}

	public String getAwayPlayerName() {
		return awayPlayerName;
	}

	public void setAwayPlayerName(String awayPlayerName) {
		this.awayPlayerName = awayPlayerName;
	}

	public String getHomePlayerPosition() {
		return homePlayerPosition;
	}

	public void setHomePlayerPosition(String homePlayerPosition) {
		this.homePlayerPosition = homePlayerPosition;
	}

	public String getAwayPlayerPosition() {
		return awayPlayerPosition;
	}

	public void setAwayPlayerPosition(String awayPlayerPosition) {
		this.awayPlayerPosition = awayPlayerPosition;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public boolean isBottom() {
		return isBottom;
	}

	public void setBottom(boolean isBottom) {
		this.isBottom = isBottom;
	}

}
