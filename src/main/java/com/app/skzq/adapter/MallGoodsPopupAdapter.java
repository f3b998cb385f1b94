/*
 * Shows each string of an options array as a text cell in array order, reusing cells through a
 * ViewHolder tag. Nothing here tracks a selection: a cell's look comes only from the inflated
 * layout, and getView changes only its text.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.skzq.R;

/**
 * 商品弹出框里的颜色、尺码选项，按数组顺序每项一格，初始都是未选中样式
 */
public class MallGoodsPopupAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stored as passed, not copied; a null array makes getCount return 0.
	 */
	private String[] items;

	public MallGoodsPopupAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_mallgoods_popup, null);
			holder = new ViewHolder();
			holder.itme_tv = (TextView) convertView.findViewById(R.id.popupMallGoods_itme_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is reset on every bind, so a recycled cell shows its new position's option.
		holder.itme_tv.setText(getItem(position));
		return convertView;
	}

	class ViewHolder {
		TextView itme_tv;
	}

}
