/*
 * Serializable sign-in rule set: the league and post bar it belongs to, points for a single
 * sign-in, a streak bonus table and per-day activity flags, the last two as packed strings.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TSign implements Serializable {

	private static final long serialVersionUID = 1L;

	// 签到id
	private String signId;
	// 联赛id
	private String leagueId;
	// 帖吧id
	private String postBarId;
	// 连续签到积分,格式:天数#积分|天数#积分
	private String continuityIntegral;
	// 每天的活动标记,以|分隔
	private String dateSummary;
	// 单次签到积分
	private int singleIntegral;

	public String getSignId() {
		return signId;
	}

	public void setSignId(String signId) {
		this.signId = signId;
	}

	public String getLeagueId() {
		return leagueId;
	}

	public void setLeagueId(String leagueId) {
		this.leagueId = leagueId;
	}

	public String getPostBarId() {
		return postBarId;
	}

	public void setPostBarId(String postBarId) {
		this.postBarId = postBarId;
	}

	/**
	 * Worked example: "3#10|7#30" splits on | into two pairs, then each on # into 3 days for 10
	 * points and 7 days for 30 points.
	 */
	public String getContinuityIntegral() {
		return continuityIntegral;
	}

	public void setContinuityIntegral(String continuityIntegral) {
		this.continuityIntegral = continuityIntegral;
	}

	public String getDateSummary() {
		return dateSummary;
	}

	public void setDateSummary(String dateSummary) {
		this.dateSummary = dateSummary;
	}

	public int getSingleIntegral() {
		return singleIntegral;
	}

	public void setSingleIntegral(int singleIntegral) {
		this.singleIntegral = singleIntegral;
	}

}
