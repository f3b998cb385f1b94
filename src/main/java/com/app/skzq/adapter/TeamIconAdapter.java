/*
 * Shows a strip of team logos from a list of logo address strings, one CircleImageView per entry.
 * Each bind passes the entry's address and the row's view to DownloadPicUtils.homeDownloadImage,
 * which does the loading, and cells are reused through a ViewHolder tag.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.skzq.R;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.view.CircleImageView;

import java.util.List;

/**
 * 关注球队页底部已选球队的队徽横条
 */
public class TeamIconAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Address strings in display order; a null list gives zero cells through getCount.
	 */
	private List<String> logoList;

	public TeamIconAdapter(Context context, List<String> logoList) {
		this.context = context;
		this.logoList = logoList;
	}

	@Override
	public int getCount() {
		return logoList == null ? 0 : logoList.size();
	}

	@Override
	public String getItem(int position) {
		return logoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_teamicon, null);
			holder = new ViewHolder();
			holder.logo_iv = (CircleImageView) convertView.findViewById(R.id.itemAdapterTeamIcon_logo_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind, fresh or recycled cell, so each position requests its own logo.
		DownloadPicUtils.homeDownloadImage(getItem(position), holder.logo_iv);
		return convertView;
	}

	class ViewHolder {
		CircleImageView logo_iv;
	}

}
