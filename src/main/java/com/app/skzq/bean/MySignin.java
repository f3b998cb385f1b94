/*
 * Holds one calendar day of sign-in data as strings: the year, month and day parts, plus the
 * activity flag for that day.
 */
package com.app.skzq.bean;

/**
 * No validation: any string, null included, is accepted for each part, and nothing is parsed as a
 * number here.
 */
public class MySignin {

	// 年
	private String years;
	// 月
	private String month;
	// 日
	private String day;
	// 当天的活动标记
	private String flag;

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
