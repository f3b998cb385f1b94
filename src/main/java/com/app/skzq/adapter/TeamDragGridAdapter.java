/*
 * Adapts a list of TMatch entries to grid cells that show a team logo, a team name and a selection
 * mark. A cell's mark is visible when its team name appears in select_name, so changing either
 * public list and refreshing the adapter updates the grid. getCount and getItem tolerate a null or
 * empty navigationList. getView reads the list directly and relies on the grid asking only for
 * positions below getCount.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TMatch;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.view.CircleImageView;

import java.util.List;

/**
 * 可拖动GridView适配器
 */
public class TeamDragGridAdapter extends BaseAdapter {
	private Context context;
	public List<TMatch> navigationList;
	public List<String> select_name;

	public TeamDragGridAdapter(Context context, List<String> select_name, List<TMatch> navigationList) {
		this.context = context;
		this.navigationList = navigationList;
		this.select_name = select_name;
	}

	@Override
	public int getCount() {
		return navigationList == null ? 0 : navigationList.size();
	}

	@Override
	public TMatch getItem(int position) {
		// Returns null for a null or empty list instead of throwing. Any other position goes
		// straight to List.get.
		if (navigationList == null || navigationList.size() == 0) {
			return null;
		}
		return navigationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myteamlist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.initView(navigationList.get(position));
		return convertView;
	}

	class ViewHolder {

		private CircleImageView logo_iv;
		private TextView name_tv;
		private ImageView select_iv;

		public ViewHolder(View convertView) {
			logo_iv = (CircleImageView) convertView.findViewById(R.id.itemmyteamlist_logo_iv);
			name_tv = (TextView) convertView.findViewById(R.id.itemmyteamlist_name_tv);
			select_iv = (ImageView) convertView.findViewById(R.id.itemmyteamlist_select_iv);
		}

		public void initView(TMatch tMatch) {
			String teamName=tMatch.getTeamName();
			DownloadPicUtils.homeDownloadImage(tMatch.getLogoAddress(), logo_iv);
			name_tv.setText(teamName);
			// Membership uses List.contains, which compares names with equals. A null select_name
			// hides every mark.
			if (select_name != null && select_name.contains(teamName)) {
				select_iv.setVisibility(View.VISIBLE);
			} else {
				select_iv.setVisibility(View.GONE);
			}
		}

	}

}
