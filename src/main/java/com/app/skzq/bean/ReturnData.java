/*
 * Holder for a response envelope: a return code and DATA as strings, the HASMORE flag, ROUNDS as
 * text, ROUNDSNUM and focus as ints. Accessors keep the upper-case spellings, such as
 * getRETURN_CODE, so any name-based mapping sees those names.
 */
package com.app.skzq.bean;

public class ReturnData {
	private String RETURN_CODE;
	private String DATA;

	private boolean HASMORE;
	private String ROUNDS;
	private int ROUNDSNUM;
	private int focus;

	public String getRETURN_CODE() {
		return RETURN_CODE;
	}

	public void setRETURN_CODE(String rETURN_CODE) {
		RETURN_CODE = rETURN_CODE;
	}

	public String getDATA() {
		return DATA;
	}

	public void setDATA(String dATA) {
		DATA = dATA;
	}

	public boolean isHASMORE() {
		return HASMORE;
	}

	public void setHASMORE(boolean hASMORE) {
		HASMORE = hASMORE;
	}

	public String getROUNDS() {
		return ROUNDS;
	}

	public void setROUNDS(String rOUNDS) {
		ROUNDS = rOUNDS;
	}

	public int getROUNDSNUM() {
		return ROUNDSNUM;
	}

	public void setROUNDSNUM(int rOUNDSNUM) {
		ROUNDSNUM = rOUNDSNUM;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

}
