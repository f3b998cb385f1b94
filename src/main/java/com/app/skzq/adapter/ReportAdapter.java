/*
 * Lists report reasons from ReportInfo entries, each row showing the reason text and a mark image
 * chosen from the entry's isChecked string. Nothing here keeps only one entry at "1"; whoever
 * edits the list must keep that rule, and getView just draws each entry's state as it finds it.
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
import com.app.skzq.bean.ReportInfo;

import java.util.List;

/**
 * 举报原因列表，单选：isChecked为"1"的一行显示选中标记
 */
public class ReportAdapter extends BaseAdapter {
	private Context context;
	private List<ReportInfo> reportList;

	public ReportAdapter(Context context, List<ReportInfo> reportList) {
		this.context = context;
		this.reportList = reportList;
	}

	@Override
	public int getCount() {
		return reportList == null ? 0 : reportList.size();
	}

	@Override
	public ReportInfo getItem(int position) {
		return reportList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_report, null);
			holder = new ViewHolder();
			holder.text_tv = (TextView) convertView.findViewById(R.id.itemAdapterReport_text_tv);
			holder.check_iv = (ImageView) convertView.findViewById(R.id.itemAdapterReport_check_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReportInfo report = getItem(position);
		holder.text_tv.setText(report.getReportText());
		// "1".equals is used so a null isChecked counts as unchecked instead of throwing; any
		// other value, "0" included, gets the unselected mark.
		if ("1".equals(report.getIsChecked())) {
			holder.check_iv.setImageResource(R.drawable.item_source_selected);
		} else {
			// Both branches set the image, so a recycled row never keeps the previous row's mark.
			holder.check_iv.setImageResource(R.drawable.item_source_unselect);
		}
		return convertView;
	}

	class ViewHolder {
		TextView text_tv;
		ImageView check_iv;
	}

}
