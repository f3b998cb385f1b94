/*
 * Serializable club model holding identity, display name, two labels, a registration Date, an int
 * state and a set of image addresses for logo, top bars, background, startup and several list,
 * line and bottom backgrounds. isTitle is a per-instance flag kept beside the club data and
 * exposed as isTitle/setTitle. Accessors pass references straight in and out, so the Date is
 * shared with callers and changing it through one reference changes it for all holders.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

public class TClub implements Serializable{

	
	private static final long serialVersionUID = 1L;

	/**
	 * id and clubId are separate values: id is a primitive int that defaults to 0, while clubId is
	 * a string that stays null until set.
	 */
	private int id;
	private String backTopAddress;
	private String background;
	private String clubId;
	private String clubLabel;
	private String clubName;
	private String logoAddress;
	/**
	 * This is java.util.Date, not the java.sql.Date used for formatting in ViewHolder, and it is
	 * written out with the rest of the object during serialization.
	 */
	private Date registerDate;
	/**
	 * A primitive int, so an unset state reads as 0.
	 */
	private int state;
	private String startUpAddress;
	private String topAddress;
	private boolean isTitle;
	private String secondLabel;

	private String listbg;
	private String userbottombg;
	private String linebg;
	private String bottombg;

	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClubId() {
		return clubId;
	}

	public void setClubId(String clubId) {
		this.clubId = clubId;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

	public String getLogoAddress() {
		return logoAddress;
	}

	public void setLogoAddress(String logoAddress) {
		this.logoAddress = logoAddress;
	}

	public String getTopAddress() {
		return topAddress;
	}

	public void setTopAddress(String topAddress) {
		this.topAddress = topAddress;
	}

	public String getBackTopAddress() {
		return backTopAddress;
	}

	public void setBackTopAddress(String backTopAddress) {
		this.backTopAddress = backTopAddress;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getStartUpAddress() {
		return startUpAddress;
	}

	public void setStartUpAddress(String startUpAddress) {
		this.startUpAddress = startUpAddress;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getListbg() {
		return listbg;
	}

	public void setListbg(String listbg) {
		this.listbg = listbg;
	}

	public String getUserbottombg() {
		return userbottombg;
	}

	public void setUserbottombg(String userbottombg) {
		this.userbottombg = userbottombg;
	}

	public String getLinebg() {
		return linebg;
	}

	public void setLinebg(String linebg) {
		this.linebg = linebg;
	}

	public String getBottombg() {
		return bottombg;
	}

	public void setBottombg(String bottombg) {
		this.bottombg = bottombg;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public String getClubLabel() {
		return clubLabel;
	}

	public void setClubLabel(String clubLabel) {
		this.clubLabel = clubLabel;
	}

	public String getSecondLabel() {
		return secondLabel;
	}

	public void setSecondLabel(String secondLabel) {
		this.secondLabel = secondLabel;
	}

	
}
