/*
 * Renders club rows from TPost items in one of two layouts, reusing rows through a ViewHolder kept
 * in the view tag. Posts without a post-bar name use the top layout, showing a notice or activity
 * label and the title. Posts with a name use the circle layout, showing an icon and the circle's
 * new title. Each branch sets both layouts' visibility, so a recycled row shows only the block for
 * its current post.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TPost;
import com.app.skzq.util.DownloadPicUtils;

import java.util.List;

public class GroupClubListAdapter extends BaseAdapter {
	Context mContext;
	List<TPost> mlist;

	public GroupClubListAdapter(Context context, List<TPost> list) {
		mContext = context;
		mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public TPost getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item_club, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.initView(mlist.get(position));
		return convertView;
	}

	class ViewHolder {
		/** 圈子父布局 */
		private RelativeLayout rl_top;
		private RelativeLayout rl_circle;

		/** 标题 */
		private RelativeLayout rl_title;

		/** 公告、活动 */
		private TextView bt_top;

		/** top圈子 */
		private TextView tv_top;

		/** 圈子图标 */
		private ImageView iv_circle;

		/** 圈子 */
		private TextView tv_fg;

		/** 构造器 */
		public ViewHolder(View convertView) {
			rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top_cirlcle_fg);
			rl_circle = (RelativeLayout) convertView.findViewById(R.id.rl__cirlcle_fg);
			rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title_cirlcle_fg);
			bt_top = (TextView) convertView.findViewById(R.id.bt_top_fg);
			tv_top = (TextView) convertView.findViewById(R.id.tx_top_fg);
			iv_circle = (ImageView) convertView.findViewById(R.id.iv_circle_fg);
			tv_fg = (TextView) convertView.findViewById(R.id.tv_circle_fg);

		}

		/**
		 * 控件展示
		 */
		public void initView(TPost tPost) {
			String postBarName = tPost.getPostBarName();
			// 根据是否有贴吧名称区分展示方式
			if (postBarName == null || "".equals(postBarName)) {
				// An empty post-bar name is handled the same way as null.
				rl_circle.setVisibility(View.GONE);
				rl_top.setVisibility(View.VISIBLE);
				// 圈子类型:1:公告、2:活动
				String clubPostType = tPost.getClubPostType();
				// Type "1" labels the row 公告 and "2" labels it 活动; any other value leaves bt_top's
				// text as the recycled view already had it.
				if ("1".equals(clubPostType)) {
					bt_top.setText("公告");
				} else if ("2".equals(clubPostType)) {
					bt_top.setText("活动");
				}
				tv_top.setText(tPost.getTitle());
			} else {
				rl_top.setVisibility(View.GONE);
				rl_circle.setVisibility(View.VISIBLE);
				// 显示左侧icon
				DownloadPicUtils.homeDownloadImage(tPost.getShowAddress(), iv_circle);
				// 显示标题
				String circleNewTitle = tPost.getCircleNewTitle();
				// The title block is made visible only in this branch; the top branch does not
				// change it.
				rl_title.setVisibility(View.VISIBLE);
				// 显示新加标题内容
				tv_fg.setText(circleNewTitle);
			}
		}
	}
}
