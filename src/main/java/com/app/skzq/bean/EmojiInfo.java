/*
 * Plain holder for one emoji: its HTML tag, an int picture value and a stored name, set and read
 * through accessors with no checks. The fields are package-visible.
 */
package com.app.skzq.bean;

public class EmojiInfo {

	String emoji_tag;// html表情标签；
	int emoji_draw;// 表情图片；
	String emoji_source_name;//表情存储的名称；

	public String getEmoji_tag() {
		return emoji_tag;
	}

	public void setEmoji_tag(String emoji_tag) {
		this.emoji_tag = emoji_tag;
	}

	public int getEmoji_draw() {
		return emoji_draw;
	}

	public void setEmoji_draw(int emoji_draw) {
		this.emoji_draw = emoji_draw;
	}

	public String getEmoji_source_name() {
		return emoji_source_name;
	}

	public void setEmoji_source_name(String emoji_source_NAME) {
		emoji_source_name = emoji_source_NAME;
	}

}
