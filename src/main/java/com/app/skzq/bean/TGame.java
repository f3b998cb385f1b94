/*
 * Row model for a match list with two groups of string fields: match_date, match_name and
 * match_score with match_home, match_away and match_title, plus _home and _away variants of date,
 * name and score. Which fields get filled is left to the producer; the accessors neither check nor
 * convert, and every string starts as null. Unlike TCircle, TClub and TCalendar it does not
 * implement Serializable, so it cannot go through Java serialization.
 */
package com.app.skzq.bean;

public class TGame {
	private String match_date;
	private String match_name;
	private String match_score;
	/**
	 * length is a primitive int that defaults to 0; nothing in this class ties it to any of the
	 * string fields.
	 */
	private int length;
	private boolean isBottom;
	private String match_home;
	private String match_away;
	private String match_title;
	private boolean isTitle;

	private String match_date_away;
	private String match_date_home;
	private String match_name_home;
	private String match_name_away;
	private String match_score_home;
	private String match_score_away;

	public String getMatch_date_home() {
		return match_date_home;
	}

	public void setMatch_date_home(String match_date_home) {
		this.match_date_home = match_date_home;
	}

	public String getMatch_name_home() {
		return match_name_home;
	}

	public void setMatch_name_home(String match_name_home) {
		this.match_name_home = match_name_home;
	}

	public String getMatch_score_home() {
		return match_score_home;
	}

	public void setMatch_score_home(String match_score_home) {
		this.match_score_home = match_score_home;
	}

	public String getMatch_date_away() {
		return match_date_away;
	}

	public void setMatch_date_away(String match_date_away) {
		this.match_date_away = match_date_away;
	}

	public String getMatch_name_away() {
		return match_name_away;
	}

	public void setMatch_name_away(String match_name_away) {
		this.match_name_away = match_name_away;
	}

	public String getMatch_score_away() {
		return match_score_away;
	}

	public void setMatch_score_away(String match_score_away) {
		this.match_score_away = match_score_away;
	}

	public String getMatch_title() {
		return match_title;
	}

	public void setMatch_title(String match_title) {
		this.match_title = match_title;
	}

	public String getMatch_away() {
		return match_away;
	}

	public void setMatch_away(String match_away) {
		this.match_away = match_away;
	}

	public String getMatch_home() {
		return match_home;
	}

	public void setMatch_home(String match_home) {
		this.match_home = match_home;
	}

	/**
	 * The only constructor takes no arguments, so a new instance starts with null strings, a
	 * length of 0 and both flags false, and is filled through setters.
	 */
	public TGame() {
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public String getMatch_date() {
		return match_date;
	}

	public void setMatch_date(String match_date) {
		this.match_date = match_date;
	}

	public String getMatch_name() {
		return match_name;
	}

	public void setMatch_name(String match_name) {
		this.match_name = match_name;
	}

	public String getMatch_score() {
		return match_score;
	}

	public void setMatch_score(String match_score) {
		this.match_score = match_score;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isBottom() {
		return isBottom;
	}

	public void setBottom(boolean isBottom) {
		this.isBottom = isBottom;
	}

}
