/*
 * Serializable entry record: id, integer type code, title, subtitle, image address and a start and
 * end Date. Nothing here checks the type range or that the start comes before the end.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

public class TFind implements Serializable {

	private static final long serialVersionUID = 1L;

	// 发现id
	private String findId;
	// 类型,1:竞猜,2:签到抽奖,3:奖品兑换,4:竞彩比分,5:竞猜游戏,6:商城
	private int type;
	// 标题
	private String title;
	// 副标题
	private String subtitle;
	// 图片地址
	private String imgAddress;
	// 开始时间
	private Date startDate;
	// 结束时间
	private Date endDate;

	public String getFindId() {
		return findId;
	}

	public void setFindId(String findId) {
		this.findId = findId;
	}

	/**
	 * Returns 0 when never set, which matches none of the listed type codes.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getImgAddress() {
		return imgAddress;
	}

	public void setImgAddress(String imgAddress) {
		this.imgAddress = imgAddress;
	}

	/**
	 * Date is mutable and returned as stored, so a caller changing it changes this record.
	 */
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

}
