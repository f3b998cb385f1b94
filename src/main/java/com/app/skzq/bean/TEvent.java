/*
 * One match event as plain fields: a home flag, a player name, and time and type as free strings
 * that are not parsed here.
 */
package com.app.skzq.bean;

public class TEvent {

	// 是否主队
	private boolean home;
	// 球员名称
	private String name;
	// 时间
	private String time;
	// 事件类型
	private String type;

	/**
	 * home defaults to false, so an event never set counts as the away side.
	 */
	public boolean isHome() {
		return home;
	}

	public void setHome(boolean home) {
		this.home = home;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
