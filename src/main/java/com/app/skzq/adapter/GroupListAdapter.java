/*
 * Renders group posts in two row shapes from one layout, reusing rows through a ViewHolder kept in
 * the view tag. Rows whose TPost has topType 1 show only the pinned block. setTopData marks the
 * position of the last pinned row, and only that row shows the separator. Other rows show the
 * regular block: up to three thumbnails split from the "|"-joined image address, reply and like
 * counts, title, author, essence badge, avatar and post time. Visibility is set explicitly in each
 * branch because recycled rows keep the state the previous post left.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TPost;
import com.app.skzq.util.DownloadPicUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	Context mContext;
	List<TPost> mlist;
	/**
	 * Index of the last pinned row, set through setTopData; it starts at 0, so a pinned row at
	 * position 0 shows the separator until the value is changed.
	 */
	int lastTopIndex;

	public GroupListAdapter(Context context, List<TPost> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, null);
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
	public static List<String> getImgAddress(String IMGADDRESS) {
		// Expects a non-null string because toCharArray is called directly; initView calls it only
		// after ruling out null, empty and the text "null". "a|b|c" gives [a, b, c].
		StringBuilder sb = new StringBuilder();
		char[] c = IMGADDRESS.toCharArray();
		List<String> imgAddress = new ArrayList<String>();
		for (int i = 0; i < c.length; i++) {
			if (!String.valueOf(c[i]).equals("|")) {
				sb.append(c[i]);
				// Flushes the final piece, which has no "|" after it.
				if (i == c.length - 1) {
					imgAddress.add(sb.toString());
				}
			} else {
				// Adjacent separators add an empty piece, so "a||b" gives [a, , b], and that empty
				// piece counts toward imgCount.
				imgAddress.add(sb.toString());
				sb.delete(0, sb.length());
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
     * @param time
     * @return
     */
	public static String cutTime(long time) {
		String s = "";
		// Whole hours by integer division: 2,700,000 ms is 0 hours and 45 minutes, so "45分钟前", and
		// under 60,000 ms gives "刚刚".
		if ((time / (60 * 60 * 1000)) == 0) {
			if ((time / (60 * 1000)) == 0) {
				s = "刚刚";
			} else {
				s = (time / (60 * 1000)) + "分钟前";
			}
		} else if ((time / (60 * 60 * 1000)) > 0
				&& (time / (60 * 60 * 1000)) < 24) {
			// 7,500,000 ms is 2 hours, giving "2小时前"; 24 hours or more falls through to the empty
			// string.
			s = (time / (60 * 60 * 1000)) + "小时前";
		}
		return s;
	}
	/**
	 * The separator is shown on the pinned row whose position equals this value; it is read each
	 * time a pinned row is bound.
	 */
	public void setTopData(int lastTopIndex) {
		this.lastTopIndex = lastTopIndex;
	}
	class ViewHolder {
		/****************置顶圈子*******************/
		/**常规圈子父布局*/
		LinearLayout regular_circle;
		RelativeLayout top_circle;
		/**公告、活动*/
		Button bt_top;
		/**top圈子*/
		TextView tx_top;
		/**
		 * 置顶圈子分隔线
		 */
		View view;
		/****************发帖列表*******************/
		ImageView people_icon;
		TextView people_name;
		TextView post_time;
		ImageView jinghua_icon;
		ImageView zhiding_icon;
		TextView post_title;
		ImageView post_img1;
		ImageView post_img2;
		ImageView post_img3;
		TextView post_counts;
		TextView zan_counts;
		LinearLayout img_ln;
		public ViewHolder(View convertView) {
			/****************置顶圈子*******************/
			regular_circle = (LinearLayout) convertView.findViewById(R.id.ll_regular_circle);
			top_circle = (RelativeLayout) convertView.findViewById(R.id.rl_top_cirlcle);
			bt_top = (Button) convertView.findViewById(R.id.bt_top);
			tx_top = (TextView)convertView.findViewById(R.id.tx_top);
			view = convertView.findViewById(R.id.v_circle_bottom);
			/****************发帖列表*******************/
			people_icon = (ImageView)convertView.findViewById(R.id.people_icon);
			people_name = (TextView)convertView.findViewById(R.id.people_name);
			post_time = (TextView)convertView.findViewById(R.id.post_time);
			
			jinghua_icon = (ImageView)convertView.findViewById(R.id.post_essence);
			zhiding_icon = (ImageView)convertView.findViewById(R.id.zhiding_icon);
			
			post_title = (TextView)convertView.findViewById(R.id.post_title);
			post_img1 = (ImageView)convertView.findViewById(R.id.post_img1);
			post_img2 = (ImageView)convertView.findViewById(R.id.post_img2);
			post_img3 = (ImageView)convertView.findViewById(R.id.post_img3);
			
			post_counts = (TextView)convertView.findViewById(R.id.post_counts);
			zan_counts = (TextView)convertView.findViewById(R.id.zan_counts);
			
			img_ln = (LinearLayout)convertView.findViewById(R.id.img_ln);
		}
		
		public void initView(int position) {
			//获取系统当前时间
			long nowTime = System.currentTimeMillis();
			//圈子列表
			TPost tPost = mlist.get(position);
			//圈子置顶
			if(1 == tPost.getTopType()){
				//父布局
				regular_circle.setVisibility(View.GONE);
				//子布局
				top_circle.setVisibility(View.VISIBLE);
				//top信息显示
				tx_top.setText(tPost.getTitle());
				
				// Pinned rows hide the image strip and all three thumbnails so images bound to a
				// recycled regular row do not show through.
				img_ln.setVisibility(View.GONE);
				post_img1.setVisibility(View.GONE);
				post_img2.setVisibility(View.GONE);
				post_img3.setVisibility(View.GONE);
				//判断是否是最后一个置顶圈子(是则显示分隔线，否则消失)
				if(position == lastTopIndex){
					view.setVisibility(View.VISIBLE);
				}else{
					view.setVisibility(View.GONE);
				}
				
			}else{
				//图片地址
				String imgAddress = tPost.getImgAddress();
				//置顶布局
				top_circle.setVisibility(View.GONE);
				//常规布局
				regular_circle.setVisibility(View.VISIBLE);
				
				// The literal text "null" counts as a missing address, as do null and the empty
				// string.
				if(imgAddress == null || "".equals(imgAddress)||imgAddress.equals("null")){
					img_ln.setVisibility(View.GONE);
					post_img1.setVisibility(View.GONE);
					post_img2.setVisibility(View.GONE);
					post_img3.setVisibility(View.GONE);
				}else{
					List<String> imgList = getImgAddress(imgAddress);
					int imgCount = imgList.size();
					if(imgCount==0){//一张图片都没有
						img_ln.setVisibility(View.GONE);
						post_img1.setVisibility(View.GONE);
						post_img2.setVisibility(View.GONE);
						post_img3.setVisibility(View.GONE);
					}else if(imgCount==1){//1张图片
						String img_first = imgList.get(0);
						img_ln.setVisibility(View.VISIBLE);
						post_img1.setVisibility(View.VISIBLE);
						// Unused slots are INVISIBLE rather than GONE, so they still take up their
						// space in the strip.
						post_img2.setVisibility(View.INVISIBLE);
						post_img3.setVisibility(View.INVISIBLE);
						DownloadPicUtils.homeGetImage(img_first, post_img1);
					}else if(imgCount == 2){//2张图片
						String img_first = imgList.get(0);
						String img_second = imgList.get(1);
						img_ln.setVisibility(View.VISIBLE);
						post_img1.setVisibility(View.VISIBLE);
						post_img2.setVisibility(View.VISIBLE);
						post_img3.setVisibility(View.INVISIBLE);
						DownloadPicUtils.homeGetImage(img_first, post_img1);
						DownloadPicUtils.homeGetImage(img_second, post_img2);
					}else if(imgCount >= 3){//大于等于3张图片
						String img_first = imgList.get(0);
						String img_second = imgList.get(1);
						String img_third = imgList.get(2);
						img_ln.setVisibility(View.VISIBLE);
						post_img1.setVisibility(View.VISIBLE);
						post_img2.setVisibility(View.VISIBLE);
						post_img3.setVisibility(View.VISIBLE);
						DownloadPicUtils.homeGetImage(img_first, post_img1);
						DownloadPicUtils.homeGetImage(img_second, post_img2);
						DownloadPicUtils.homeGetImage(img_third, post_img3);
					}
				}
				
				//评论数量
				if(tPost.getReplyNum() == null || "".equals(tPost.getReplyNum()) || tPost.getReplyNum().equals("null")){
					// A null, empty or "null" reply count shows as "0"; the "" + concatenation
					// turns the value into text for setText.
					post_counts.setText("0");
				}else{
					post_counts.setText(""+tPost.getReplyNum());
				}
				
				//点赞数量
				if(tPost.getFollowNum()==null || "".equals(tPost.getFollowNum()) || tPost.getFollowNum().equals("null")){
					zan_counts.setText("0");
				}else{
					zan_counts.setText(""+tPost.getFollowNum());
				}
				
				//标题
				if(tPost.getTitle()==null || "".equals(tPost.getTitle()) || tPost.getTitle().equals("null")){
					post_title.setVisibility(View.GONE);
				}else{
					post_title.setVisibility(View.VISIBLE);
					post_title.setText(tPost.getTitle());
				}
				
				//用户名称
				people_name.setText(tPost.getUserName());
				//是否精华
				if(tPost.getGoodPost()==1){
					// Only goodPost equal to 1 shows the essence badge; every other value hides
					// it.
					jinghua_icon.setVisibility(View.VISIBLE);
				}else{
					jinghua_icon.setVisibility(View.GONE);
				}
				
				//用户头像
				if(tPost.getUserLogo() != null && !tPost.getUserLogo().isEmpty()){
					DownloadPicUtils.noDefaultDownloadImage(tPost.getUserLogo(), people_icon);
				}else{
					// Cancelling the pending ImageLoader task keeps an earlier row's avatar
					// download from landing on this recycled view after the default image is set.
					ImageLoader.getInstance().cancelDisplayTask(people_icon);
					people_icon.setImageResource(R.drawable.userlogo_default);
				}
				
				//发帖时间
				if((nowTime-tPost.getPostDate().getTime())>(24*60*60*1000)){//当前时间与入库时间差>24小时
		  			 // Posts older than 86,400,000 ms show month and day; an age of exactly 24
		  			 // hours or less uses cutTime's relative text.
		  			 post_time.setText(transitionTime(tPost.getPostDate().getTime()));
		  		}else{
		  			 post_time.setText(cutTime(nowTime-tPost.getPostDate().getTime()));
		  		}
			}
		}
	}
}
