/*
 * Serializable holder for two separate TMatch lists, match and post. Either may be null until set,
 * and serializing it also needs TMatch to be serializable.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.List;

public class TCalendar implements Serializable {

	private static final long serialVersionUID = 1L;
	//赛程
	private List<TMatch> match;

	//战报
	private List<TMatch> post;

	public List<TMatch> getMatch() {
		return match;
	}

	public void setMatch(List<TMatch> match) {
		this.match = match;
	}

	public List<TMatch> getPost() {
		return post;
	}

	public void setPost(List<TMatch> post) {
		this.post = post;
	}

	
}
