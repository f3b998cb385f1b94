/*
 * Backs the draggable navigation-channel grid, rendering each TNavigation with its logo and name
 * and showing the first two names in red. exchange moves an entry and records the drop position,
 * so the next redraw shows that cell blank unless setShowDropItem(true) was called. isListChanged
 * is set to true after any add, move or removal and is never reset here, so the owner can tell
 * whether the list was edited.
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
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DownloadPicUtils;

import java.util.List;

public class HomeDragGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * When true, the dropped cell is drawn normally instead of blank after an exchange.
	 */
	private boolean isItemShow = false;
	private boolean isChanged = false;
	private boolean isListChanged = false;
	private int holdPosition;

	// 为false时隐藏最后一个item
	boolean isVisible = true;

	// 待移除的Item的position
	public int remove_position = -1;

	public List<TNavigation> navigationList;

	public HomeDragGridAdapter(Context context, List<TNavigation> navigationList) {
		this.context = context;
		this.navigationList = navigationList;
	}

	@Override
	public int getCount() {
		return (navigationList == null ? 0 : navigationList.size());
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
		// Inflates a new view on every call, so the colour, visibility and text reset below cannot
		// carry over from a recycled cell.
		View view = LayoutInflater.from(context).inflate(R.layout.item_home_popup_navigation, null);
		ImageView logo_iv = (ImageView) view.findViewById(R.id.itemHomePopupNavigation_logo_iv);
		TextView name_tv = (TextView) view.findViewById(R.id.itemHomePopupNavigation_name_tv);

		TNavigation navigation = getItem(position);
		DownloadPicUtils.homeDownloadImage(navigation.getImgAddress(), logo_iv);
		logo_iv.setVisibility(View.VISIBLE);
		name_tv.setText(navigation.getName());

		// 前两项名称显示为红色
		if (position <= 1) {
			name_tv.setTextColor(ColorUtils.RED);
		} else {
			name_tv.setTextColor(ColorUtils.TEXT_DARK_GREY);
		}

		// 拖动后，拖动的view
		if (isChanged && (position == holdPosition) && !isItemShow) {
			name_tv.setText("");
			logo_iv.setVisibility(View.INVISIBLE);
			name_tv.setSelected(true);
			name_tv.setEnabled(true);
			// Cleared after the first matching bind, so only the next redraw blanks the dropped
			// cell.
			isChanged = false;			
		}

		// 隐藏最后一个的名称
		if (!isVisible && (position == -1 + navigationList.size())) {
			name_tv.setText("");
			name_tv.setSelected(true);
			name_tv.setEnabled(true);
		}

		// 待移除的Item不显示名称
		if (remove_position == position) {
			name_tv.setText("");
		}
		return view;
	}
	
	/** 添加频道 */
	public void addItem(TNavigation item) {
		navigationList.add(item);
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * 拖动变更频道排序
	 * 
	 * @param dragPostion
	 *            拖动的位置
	 * @param dropPostion
	 *            放下的位置
	 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		TNavigation navigation = getItem(dragPostion);
		// Insert-then-remove keeps the indices right. Moving 1 to 3 in [A,B,C,D,E] inserts B at 4,
		// giving [A,B,C,D,B,E], then removes index 1, giving [A,C,D,B,E]. Moving 3 to 1 inserts D
		// at 1 and removes the shifted original at 4.
		if (dragPostion < dropPostion) {
			navigationList.add(dropPostion + 1, navigation);
			navigationList.remove(dragPostion);
		} else {
			navigationList.add(dropPostion, navigation);
			navigationList.remove(dragPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
	}

	public List<TNavigation> getNavigationList() {
		return navigationList;
	}

	/** 设置待移除的位置 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// Requires a prior setRemove with a valid index, because -1 makes List.remove throw.
		navigationList.remove(remove_position);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * Does not notify or set isListChanged, so the caller must call notifyDataSetChanged.
	 */
	public void setListData(List<TNavigation> navigationList) {
		this.navigationList = navigationList;
	}

	public boolean isVisible() {
		return isVisible;
	}
	
	public boolean isListChanged(){
		return isListChanged;
	}
	
	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
}
