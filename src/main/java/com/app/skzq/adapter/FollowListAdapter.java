/*
 * Fills follow-list and fan-list rows from TTalk records with the same inflate-or-reuse ViewHolder
 * pattern. The isFan flag picks which side of each record a row shows. In fan mode a row shows the
 * record's own user image, name and summary. Otherwise it shows the "to" user's image, name and
 * summary.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TTalk;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.view.CircleImageView;

import java.util.List;

/**
 * 关注列表&粉丝列表
 * 
 */
public class FollowListAdapter extends BaseAdapter {
	/** 上下文对象 */
	private Context mContext;

	/** 数据源 */
	private List<TTalk> list;

	/** 标识：是否绘制粉丝列表 */
	private boolean isFan;

	public FollowListAdapter(Context context, List<TTalk> list, boolean isFan) {
		mContext = context;
		this.list = list;
		this.isFan = isFan;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 设置区分关注列表/粉丝列表的标识
	 * 
	 * @param isFan
	 */
	public void setFan(boolean isFan) {
		// Only affects rows bound after this call; rows already on screen keep their previous
		// content until getView runs for them again.
		this.isFan = isFan;
	}

	@Override
	public TTalk getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_followlist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.initView(position);
		return convertView;
	}

	class ViewHolder {
		/** logo */
		private CircleImageView iv_logo;

		/** 用户名 */
		private TextView tv_name;

		/** 个人签名 */
		private TextView tv_summary;

		/** 构造器 */
		public ViewHolder(View convertView) {
			iv_logo = (CircleImageView) convertView.findViewById(R.id.iv_followlist_logo);
			tv_name = (TextView) convertView.findViewById(R.id.tv_followlist_name);
			tv_summary = (TextView) convertView.findViewById(R.id.tv_followlist_summary);
		}

		/**
		 * 控件展示
		 */
		public void initView(int position) {
			TTalk tTalk = list.get(position);
			if (tTalk != null) {
				// Both branches set the same three views, so a recycled row is fully overwritten
				// whichever mode is active.
				if (isFan) {
					DownloadPicUtils.matchDownloadImage(tTalk.getImgAddress(), iv_logo);
					tv_name.setText(tTalk.getUserName());
					tv_summary.setText(tTalk.getSummary());
				} else {
					DownloadPicUtils.matchDownloadImage(tTalk.getToImgAddress(), iv_logo);
					tv_name.setText(tTalk.getToUserName());
					tv_summary.setText(tTalk.getToSummary());
				}
			}
		}
	}
}
