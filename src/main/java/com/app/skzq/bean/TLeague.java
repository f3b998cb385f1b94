/*
 * Serializable league record with two independent id and name pairs, league and first-level label,
 * plus a club name. Nothing links the two pairs: setting one never fills the other, so code
 * reading the pair its source did not set gets null.
 */
package com.app.skzq.bean;

import java.io.Serializable;

/**
 * 联赛。赛事数据页用联赛字段,关注球队页用一级标签字段。
 */
public class TLeague implements Serializable {

	private static final long serialVersionUID = 1L;

	// 联赛id
	private String leagueId;
	// 联赛名称
	private String leagueName;
	// 球队名称
	private String clubName;
	// 一级标签id
	private String firstLabelId;
	// 一级标签名称
	private String firstLabelName;

	public String getLeagueId() {
		return leagueId;
	}

	public void setLeagueId(String leagueId) {
		this.leagueId = leagueId;
	}

	public String getLeagueName() {
		return leagueName;
	}

	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}

	/**
	 * A single string, not a list of clubs.
	 */
	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public String getFirstLabelId() {
		return firstLabelId;
	}

	public void setFirstLabelId(String firstLabelId) {
		this.firstLabelId = firstLabelId;
	}

	public String getFirstLabelName() {
		return firstLabelName;
	}

	public void setFirstLabelName(String firstLabelName) {
		this.firstLabelName = firstLabelName;
	}

}
