/*
 * Backs a post list: getView inflates item_dynamiclist rows or reuses recycled ones through a
 * ViewHolder kept in the view's tag, and initView fills each row from the TPost at that position.
 * The row image is the first piece that getImgAddress splits out of the post's "|"-joined address
 * string. The time label comes from transitionTime or cutTime depending on the post's age. The
 * adapter keeps the list it is given rather than a copy, so changes to that list show up the next
 * time rows are bound.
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
import com.app.skzq.bean.TPost;
import com.app.skzq.util.DownloadPicUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表页
 *
 */
public class DynamicListAdapter extends BaseAdapter {
	/** 上下文对象 */
	private Context mContext;
	/** 数据源 */
	private List<TPost> list;

	public DynamicListAdapter(Context context, List<TPost> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TPost getItem(int position) {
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
			// Inflating with a null parent ignores the layout root's own layout parameters; the
			// holder stored as the tag lets recycled views skip the findViewById lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamiclist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.initView(position);
		return convertView;
	}

	/**
	 * 解析图片地址信息
	 * 
	 * @param IMGADDRESS
	 * @return
	 */
	public List<String> getImgAddress(String IMGADDRESS) {
		// Returns null for null input, otherwise the "|"-separated pieces: "a.jpg|b.jpg" gives
		// [a.jpg, b.jpg], a trailing "|" adds no empty last piece, and an empty string gives an
		// empty list.
		List<String> imgAddress = null;
		if (IMGADDRESS != null) {
			StringBuilder sb = new StringBuilder();
			char[] c = IMGADDRESS.toCharArray();
			imgAddress = new ArrayList<String>();
			for (int i = 0; i < c.length; i++) {
				if (!String.valueOf(c[i]).equals("|")) {
					sb.append(c[i]);
					// The last piece has no "|" after it, so it is flushed when the final
					// character is reached.
					if (i == c.length - 1) {
						imgAddress.add(sb.toString());
					}
				} else {
					imgAddress.add(sb.toString());
					sb.delete(0, sb.length());
				}
			}
		}
		return imgAddress;
	}

	/**
	 * 时间戳==>MM-dd
	 * 
	 * @param l
	 * @return
	 */
	public static String transitionTime(long l) {
		Date d = new Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(d);
	}

	/**
	 * 计算时间差值
	 * 
	 * @param time
	 * @return
	 */
	public static String cutTime(long time) {
		String s = "";
		// Integer division by 3,600,000 ms gives whole hours; 2,700,000 ms (45 minutes) gives 0
		// hours and 45 minutes, so "45分钟前", and anything under 60,000 ms shows "刚刚".
		if (time / (60 * 60 * 1000) == 0) {
			if (time / (60 * 1000) == 0) {
				s = "刚刚";
			} else {
				s = time / (60 * 1000) + "分钟前";
			}
		} else if (time / (60 * 60 * 1000) > 0 && time / (60 * 60 * 1000) < 24) {
			// 7,500,000 ms gives 2 hours, so "2小时前"; a difference of 24 hours or more leaves the
			// empty string.
			s = time / (60 * 60 * 1000) + "小时前";
		}
		return s;
	}

	class ViewHolder {
		/** 图片 */
		private ImageView iv_logo;

		/** 时间 */
		private TextView tv_time;

		/** 标题 */
		private TextView tv_title;

		/** 构造器 */
		public ViewHolder(View convertView) {
			iv_logo = (ImageView) convertView.findViewById(R.id.iv_danamiclist_pic);
			tv_time = (TextView) convertView.findViewById(R.id.tv_danamiclist_time);
			tv_title = (TextView) convertView.findViewById(R.id.tv_danamiclist_title);
		}

		/**
		 * 控件展示
		 */
		public void initView(int position) {
			// 获取系统当前时间
			long nowTime = System.currentTimeMillis();

			TPost post = list.get(position);
			if (post != null) {
				// 图片：取第一张
				List<String> imgAddress = getImgAddress(post.getImgAddress());
				// With no address string or an empty list the default drawable is set, so a
				// recycled row does not keep the previous post's picture.
				if (imgAddress != null && imgAddress.size() > 0) {
					DownloadPicUtils.userDownloadImage(imgAddress.get(0), iv_logo);
				} else {
					iv_logo.setImageResource(R.drawable.image_default);
				}

				// 当前时间与入库时间差>24小时-----显示MM-dd
				if ((nowTime - post.getPostDate().getTime()) > (24 * 60 * 60 * 1000)) {
					// Posts older than 86,400,000 ms (24 hours) show month and day; an age of
					// exactly 24 hours or less goes to cutTime.
					tv_time.setText(transitionTime(post.getPostDate().getTime()));
				} else {
					tv_time.setText(cutTime(nowTime - post.getPostDate().getTime()));
				}

				// 标题
				tv_title.setText(post.getTitle());
			}
		}
	}
}
