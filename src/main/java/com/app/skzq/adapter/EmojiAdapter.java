/*
 * Feeds a grid from a list of EmojiInfo, one cell per entry, each showing the drawable resource
 * the entry holds. getView inflates a cell once and keeps its ImageView in a ViewHolder tag, so
 * recycled cells skip the view lookup.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.skzq.R;
import com.app.skzq.bean.EmojiInfo;

import java.util.List;

/**
 * 发帖、回复页的表情网格，每格显示一个表情图片
 */
public class EmojiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stored as passed, not copied; a null list makes getCount return 0, so the grid shows
	 * nothing.
	 */
	private List<EmojiInfo> emojiList;

	public EmojiAdapter(Context context, List<EmojiInfo> emojiList) {
		this.context = context;
		this.emojiList = emojiList;
	}

	@Override
	public int getCount() {
		return emojiList == null ? 0 : emojiList.size();
	}

	@Override
	public EmojiInfo getItem(int position) {
		return emojiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_emoji, null);
			holder = new ViewHolder();
			holder.emoji_iv = (ImageView) convertView.findViewById(R.id.itemAdapterEmoji_emoji_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, fresh or recycled cell, so a reused cell never keeps the previous
		// position's emoji.
		holder.emoji_iv.setImageResource(getItem(position).getEmoji_draw());
		return convertView;
	}

	class ViewHolder {
		ImageView emoji_iv;
	}

}
