/*
 * Serializable holder for five history and fixture texts for a match pairing: head-to-head, each
 * side's recent results and each side's upcoming fixtures. Each is a single string; any structure
 * inside it is left to the code that reads it.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class THistory implements Serializable {

	/**
	 * Kept at 1 for serialized compatibility.
	 */
	private static final long serialVersionUID = 1L;

	// 两队交锋
	private String vshistory;
	// 主队近期战绩
	private String homehistory;
	// 客队近期战绩
	private String awayhistory;
	// 主队未来赛程
	private String homeFuture;
	// 客队未来赛程
	private String awayFuture;

	public String getVshistory() {
		return vshistory;
	}

	public void setVshistory(String vshistory) {
		this.vshistory = vshistory;
	}

	public String getHomehistory() {
		return homehistory;
	}

	public void setHomehistory(String homehistory) {
		this.homehistory = homehistory;
	}

	public String getAwayhistory() {
		return awayhistory;
	}

	public void setAwayhistory(String awayhistory) {
		this.awayhistory = awayhistory;
	}

	public String getHomeFuture() {
		return homeFuture;
	}

	public void setHomeFuture(String homeFuture) {
		this.homeFuture = homeFuture;
	}

	public String getAwayFuture() {
		return awayFuture;
	}

	public void setAwayFuture(String awayFuture) {
		this.awayFuture = awayFuture;
	}

}
