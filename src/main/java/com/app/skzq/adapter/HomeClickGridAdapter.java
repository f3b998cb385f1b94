/*
 * Supplies the navigation-channel grid, where each cell shows a TNavigation's downloaded logo and
 * name. A cell is blanked when it is the last one while isVisible is false, or when its index is
 * remove_position. Removal takes two steps: setRemove marks the cell and redraws it blank, then
 * remove deletes that entry and clears the mark.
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
import com.app.skzq.bean.TNavigation;
import com.app.skzq.util.DownloadPicUtils;

import java.util.List;

public class HomeClickGridAdapter extends BaseAdapter {
	private Context context;

	// 为false时隐藏最后一个item
	boolean isVisible = true;

	// 待移除的Item的position
	public int remove_position = -1;
	
	public List<TNavigation> navigationList;

	
	public HomeClickGridAdapter(Context context, List<TNavigation> channelList) {
		this.context = context;
		this.navigationList = channelList;
	}

	@Override
	public int getCount() {
		return navigationList == null ? 0 : navigationList.size();
	}

	@Override
	public TNavigation getItem(int position) {
		if (navigationList != null && navigationList.size() != 0) {
			return navigationList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so no state from an
		// earlier row can carry over into this one.
		View view = LayoutInflater.from(context).inflate(R.layout.item_home_popup_navigation, null);
		ImageView logo_iv = (ImageView) view.findViewById(R.id.itemHomePopupNavigation_logo_iv);
		TextView name_tv = (TextView) view.findViewById(R.id.itemHomePopupNavigation_name_tv);
		
		// getItem returns null only for an empty list, and getCount is then 0, so navigation is
		// non-null here.
		TNavigation navigation = getItem(position);
		DownloadPicUtils.homeDownloadImage(navigation.getImgAddress(), logo_iv);
		name_tv.setText(navigation.getName());
		logo_iv.setVisibility(View.VISIBLE);
		if (!isVisible && (position == -1 + navigationList.size())) {
			name_tv.setText("");
			logo_iv.setVisibility(View.INVISIBLE);
		}
		if (remove_position == position) {
			name_tv.setText("");
			logo_iv.setVisibility(View.INVISIBLE);
		}

		return view;
	}
	
	public List<TNavigation> getNavigationList() {
		return navigationList;
	}


	/** 添加频道 */
	public void addItem(TNavigation channel) {
		navigationList.add(channel);
		notifyDataSetChanged();
	}
	

	/** 设置待移除的位置 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// Must follow setRemove with a valid index. While remove_position is still -1, List.remove
		// throws IndexOutOfBoundsException.
		navigationList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged to redraw.
	 */
	public void setListData(List<TNavigation> navigationList) {
		this.navigationList = navigationList;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

}
