/*
 * One report reason plus its checked state kept as a string, which ReportAdapter compares against
 * "1" to pick the row mark.
 */
package com.app.skzq.bean;

public class ReportInfo {

	// 举报理由
	private String reportText;
	// 是否选中,0:否,1:是
	private String isChecked;

	public String getReportText() {
		return reportText;
	}

	public void setReportText(String reportText) {
		this.reportText = reportText;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

}
