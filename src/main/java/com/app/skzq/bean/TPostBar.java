/*
 * Serializable pairing of a post bar id with its display name, both plain strings with no checks.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TPostBar implements Serializable {

	/**
	 * Kept at 1 for serialized compatibility.
	 */
	private static final long serialVersionUID = 1L;

	// 帖吧id
	private String postBarId;
	// 帖吧名称
	private String postBarName;

	public String getPostBarId() {
		return postBarId;
	}

	public void setPostBarId(String postBarId) {
		this.postBarId = postBarId;
	}

	public String getPostBarName() {
		return postBarName;
	}

	public void setPostBarName(String postBarName) {
		this.postBarName = postBarName;
	}

}
