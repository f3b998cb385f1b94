/*
 * Serializable per-player statistics row: player and team names plus six integer counts for
 * appearances, goals, penalties, assists, red and yellow cards. The counts are plain ints, neither
 * validated nor derived from one another, so for example goalNum is never checked against
 * penaltyNum.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TPersonalData implements Serializable {

	private static final long serialVersionUID = 1L;

	// 球员名称
	private String name;
	// 球队名称
	private String teamName;
	// 出场数
	private int outNum;
	// 进球数
	private int goalNum;
	// 点球数
	private int penaltyNum;
	// 助攻数
	private int assistNum;
	// 红牌数
	private int redCardNum;
	// 黄牌数
	private int yellowCardNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	/**
	 * An unset count reads as 0, which cannot be told apart from a real zero.
	 */
	public int getOutNum() {
		return outNum;
	}

	public void setOutNum(int outNum) {
		this.outNum = outNum;
	}

	public int getGoalNum() {
		return goalNum;
	}

	public void setGoalNum(int goalNum) {
		this.goalNum = goalNum;
	}

	public int getPenaltyNum() {
		return penaltyNum;
	}

	public void setPenaltyNum(int penaltyNum) {
		this.penaltyNum = penaltyNum;
	}

	public int getAssistNum() {
		return assistNum;
	}

	public void setAssistNum(int assistNum) {
		this.assistNum = assistNum;
	}

	public int getRedCardNum() {
		return redCardNum;
	}

	public void setRedCardNum(int redCardNum) {
		this.redCardNum = redCardNum;
	}

	public int getYellowCardNum() {
		return yellowCardNum;
	}

	public void setYellowCardNum(int yellowCardNum) {
		this.yellowCardNum = yellowCardNum;
	}

}
