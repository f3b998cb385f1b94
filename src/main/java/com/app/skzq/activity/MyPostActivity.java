/*
 * Shows either the signed-in user's own posts or their collected posts in a paged pull-to-refresh
 * list. The list is chosen by the title taken from the "type" extra. Pages are requested through
 * the inherited getData(context, url, map, task, flag) with task 1, and their JSON replies are
 * handled in updateUI. Pulling down resets to page 1 and replaces the list; reaching the last row
 * asks for the next page. Each row's edit button opens a bottom panel and records that row's index
 * and post id, which the share and delete handlers then read; a successful delete reloads page 1.
 * Tapping a row reports a read with task 2, which updateUI ignores, and opens GroupPostsActivity.
 */
package com.app.skzq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.SkzqShareTool;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyPostActivity extends CommonActivity {

	PullToRefreshListView pullRefreshListview = null;
	private MyPostListAdapter adapter = null;
	/**
	 * One-based page number sent as PAGENO; set back to 1 on pull-down refresh and after a
	 * successful delete, and raised by one for each load-more.
	 */
	int pageNO = 1;
	/**
	 * When true, the next task 1 reply clears data before adding its posts (refresh); when false,
	 * the reply's posts are appended (load more).
	 */
	boolean head_foot = true;
	/**
	 * The same list instance is handed to MyPostListAdapter, so adding to or clearing it and then
	 * calling notifyDataSetChanged is what updates the rows.
	 */
	private List<TPost> data;
	private String url;
	private TUser tUser;
	private TextView cancel;
	/**
	 * Post id of the row whose edit button was pressed last; delPost and delCollection both send
	 * it as POSTID.
	 */
	private String editPostId;
	/**
	 * Bottom action panel holding the share, delete and cancel entries; bglayout is the backdrop
	 * shown with it, and every close path hides both.
	 */
	private LinearLayout layout;
	private LinearLayout bglayout;
	
	private LinearLayout loadFailed_linear;
	
	private RelativeLayout wx,wxc,sina,qq,qqzone,del,rl_nodata;
	/**
	 * Index into data (not a list position) of the row whose panel is open; every share handler
	 * reads the post through it.
	 */
	private int morePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mypost);
		super.onCreate(savedInstanceState);
		tUser = UserUtils.getUserInfo(getApplicationContext());
		commonTitle_title_tv.setText(getIntent().getStringExtra("type"));
		// Only the exact title "我的发布" loads the user's own posts. Any other title, including an
		// empty one from a missing extra, loads collections, and the delete entry follows the same
		// test.
		if (commonTitle_title_tv.getText().toString().equals("我的发布")) {
			url = UrlUtils.url("post_getPostsByUserId");
		} else {
			url = UrlUtils.url("getCollections");
		}
		layout = (LinearLayout) findViewById(R.id.mypost_more_ln);
		bglayout = (LinearLayout) findViewById(R.id.mypost_bglayout);
		// Tapping the backdrop closes the panel.
		bglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bglayout.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
			}
		});
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata_mypost);
		loadFailed_linear = (LinearLayout) findViewById(R.id.mypost_loadFailed_linear);
		// Retry reloads with the current pageNO and head_foot, so it repeats the request that
		// failed.
		findViewById(R.id.mypost_failure_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		pullRefreshListview = (PullToRefreshListView) findViewById(R.id.mypost_pull_refresh_list);
		data = new ArrayList<TPost>();
		adapter = new MyPostListAdapter(this, data);
		pullRefreshListview.setAdapter(adapter);
		// The first load runs with pageNO 1 and head_foot true, so it fills an empty list.
		getData();
		pullRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				head_foot = true;
				pageNO = 1;
				getData();
			}
		});
		pullRefreshListview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						head_foot = false;
						// Pages are taken to hold 10 posts, so a size that is not a multiple of 10
						// means the last page has arrived. For example, 20 rows requests page 3,
						// while 23 rows only shows the toast. An empty list also counts as full
						// and requests page 2.
						if (data.size() % 10 != 0) {
							Toast.makeText(MyPostActivity.this, "没有更多数据了",
									Toast.LENGTH_SHORT).show();
						} else {
							pageNO = pageNO + 1;
							getData();
						}
					}
				});
		pullRefreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reports the read as task 2; updateUI acts only on task 1, so the reply has no
				// visible effect.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("DEVICETYPE", "0");
				map.put("NUMBER",
						SharedPreferencesUtil.search(MyPostActivity.this,
								"imei"));
				// List positions here are one ahead of data indexes: position 1 reads data.get(0).
				map.put("POSTID", data.get(position - 1).getPostId());

				getData(MyPostActivity.this,
						UrlUtils.url("statistic_setPostRead"), map, 2, false);

				Intent i = new Intent(MyPostActivity.this,
						GroupPostsActivity.class);
				i.putExtra("postid", data.get(position - 1).getPostId());
				i.putExtra("userid", data.get(position - 1).getUserId());
				i.putExtra("posttitle", data.get(position - 1).getTitle());
				i.putExtra("summary", data.get(position - 1).getSummary());
				i.putExtra("postbarid", data.get(position - 1).getPostBarId());
				// A null or "" image address means the post has no picture. Otherwise only the first
				// address is passed on as the preview image.
				if (TextUtils.isEmpty(data.get(position - 1).getImgAddress())) {
					i.putExtra("imgurl", "");
				} else {
					i.putExtra(
							"imgurl",
							UrlUtils.url("getImage")
									+ DownloadPicUtils.getImgAddress(
											data.get(position - 1).getImgAddress())
											.get(0));
				}
				startActivity(i);
			}
		});
		// Any scroll callback, including the one fired when the list is laid out, hides the panel
		// and its backdrop.
		pullRefreshListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				layout.setVisibility(View.GONE);
				bglayout.setVisibility(View.GONE);
			}
		});
		
		wx = (RelativeLayout) findViewById(R.id.mypost_more_weixin_rl);
		wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The link is post_getPostWithHtml plus the post id. The picture is getImage plus
				// the first address from this class's splitter, or "" when the post has no image.
				if (TextUtils.isEmpty(data.get(morePosition).getImgAddress())) {
					SkzqShareTool
							.weixin(MyPostActivity.this,
									data.get(morePosition).getTitle(),
									data.get(morePosition).getSummary(),
									"",
									UrlUtils.url("post_getPostWithHtml")
											+ data.get(morePosition).getPostId());
				} else {
					SkzqShareTool
							.weixin(MyPostActivity.this,
									data.get(morePosition).getTitle(),
									data.get(morePosition).getSummary(),
									UrlUtils.url("getImage")
											+ getImgAddress(
													data.get(morePosition)
															.getImgAddress())
													.get(0),
									UrlUtils.url("post_getPostWithHtml")
											+ data.get(morePosition).getPostId());
				}
			}
		});

		wxc = (RelativeLayout) findViewById(R.id.mypost_more_pengyouquan_rl);
		wxc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(data.get(morePosition).getImgAddress())) {
					SkzqShareTool
							.pengyouquan(MyPostActivity.this,
									data.get(morePosition).getTitle(),
									data.get(morePosition).getSummary(),
									"",
									UrlUtils.url("post_getPostWithHtml")
											+ data.get(morePosition).getPostId());
				} else {
					SkzqShareTool
							.pengyouquan(MyPostActivity.this,
									data.get(morePosition).getTitle(),
									data.get(morePosition).getSummary(),
									UrlUtils.url("getImage")
											+ getImgAddress(
													data.get(morePosition)
															.getImgAddress())
													.get(0),
									UrlUtils.url("post_getPostWithHtml")
											+ data.get(morePosition).getPostId());
				}
			}
		});

		sina = (RelativeLayout) findViewById(R.id.mypost_more_weibo_rl);
		sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(data.get(morePosition).getImgAddress())) {
					// Unlike the other targets, the weibo call gets one text made of title and
					// link with no summary, plus the picture address.
					SkzqShareTool
							.weibo(MyPostActivity.this,
									data.get(morePosition).getTitle()
											+ UrlUtils
													.url("post_getPostWithHtml")
											+ data.get(morePosition).getPostId(),
									"");
				} else {
					SkzqShareTool
							.weibo(MyPostActivity.this,
									data.get(morePosition).getTitle()
											+ UrlUtils
													.url("post_getPostWithHtml")
											+ data.get(morePosition).getPostId(),
									UrlUtils.url("getImage")
											+ getImgAddress(
													data.get(morePosition)
															.getImgAddress())
													.get(0));
				}
			}
		});

		qq = (RelativeLayout) findViewById(R.id.mypost_more_qq_rl);
		qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(data.get(morePosition).getImgAddress())) {
					SkzqShareTool
							.qq(MyPostActivity.this,
									data.get(morePosition).getTitle(),
									data.get(morePosition).getSummary(),
									"",
									UrlUtils.url("post_getPostWithHtml")
											+ data.get(morePosition).getPostId());
				} else {
					SkzqShareTool
							.qq(MyPostActivity.this,
									data.get(morePosition).getTitle(),
									data.get(morePosition).getSummary(),
									UrlUtils.url("getImage")
											+ getImgAddress(
													data.get(morePosition)
															.getImgAddress())
													.get(0),
									UrlUtils.url("post_getPostWithHtml")
											+ data.get(morePosition).getPostId());
				}

			}
		});

		qqzone = (RelativeLayout) findViewById(R.id.mypost_more_kongjian_rl);
		qqzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(data.get(morePosition).getImgAddress())) {
					SkzqShareTool
							.kongjian(MyPostActivity.this,
									data.get(morePosition).getTitle(),
									data.get(morePosition).getSummary(),
									"",
									UrlUtils.url("post_getPostWithHtml")
											+ data.get(morePosition).getPostId());
				} else {
					SkzqShareTool
							.kongjian(MyPostActivity.this,
									data.get(morePosition).getTitle(),
									data.get(morePosition).getSummary(),
									UrlUtils.url("getImage")
											+ getImgAddress(
													data.get(morePosition)
															.getImgAddress())
													.get(0),
									UrlUtils.url("post_getPostWithHtml")
											+ data.get(morePosition).getPostId());
				}

			}
		});

		del = (RelativeLayout) findViewById(R.id.mypost_more_del_rl);
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(commonTitle_title_tv.getText().toString().equals("我的发布")){
					delPost();
				}else{//如果收藏的。则执行取消收藏方法了
					delCollection();
				}
			}
		});
		
		cancel = (TextView) findViewById(R.id.mypost_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only prints a marker to standard output; the panel is hidden on the next lines.
				System.out.println("afdsafsdafsadfasd");
				layout.setVisibility(View.GONE);
				bglayout.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * A missing user still sends USERID, as an empty string, next to the current PAGENO; the reply
	 * comes back through updateUI as task 1.
	 */
	private void getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		if (tUser == null) {
			map.put("USERID", "");
		} else {
			map.put("USERID", tUser.getUserId());
		}
		map.put("PAGENO", String.valueOf(pageNO));
		getData(MyPostActivity.this, url, map, 1, false);
	}
	
	/**
	 * Copies every map entry into AjaxParams and posts them. Only RETURN_CODE "0001" has an
	 * effect: a toast, closing the panel, then a reload of page 1 that replaces the list. Other
	 * codes, unparsable replies (the stack trace is printed) and network failures leave the screen
	 * unchanged.
	 */
	private void httppost(String mUrl, HashMap<String, String> mMap){
		AjaxParams params = new AjaxParams();
		if (mMap != null) {
			Iterator<Map.Entry<String, String>> iter = mMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				params.put(entry.getKey(), entry.getValue());
			}
		}
		
		HttpUtils.http().post(mUrl, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					ReturnData rd = JSON.parseObject(t.toString(), ReturnData.class);
					if(rd.getRETURN_CODE().equals("0001")){
						Toast.makeText(MyPostActivity.this, "删除成功", Toast.LENGTH_LONG).show();
						layout.setVisibility(View.GONE);
						bglayout.setVisibility(View.GONE);
						head_foot = true;
						pageNO = 1;
						getData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Deletes the post from the user's own posts, using the id stored when its edit button was
	 * pressed.
	 */
	private void delPost() {
		HashMap<String, String> map = new HashMap<String, String>();
		if (tUser == null) {
			map.put("USERID", "");
		} else {
			map.put("USERID", tUser.getUserId());
		}
		map.put("POSTID", editPostId);
		httppost(UrlUtils.url("deletePostByUserId"), map);
	}
	
	/**
	 * Removes the post stored at the last edit tap from the user's collections; the endpoint
	 * differs from delPost but the reply handling is shared.
	 */
	private void delCollection(){
		HashMap<String, String> map = new HashMap<String, String>();
		if (tUser == null) {
			map.put("USERID", "");
		} else {
			map.put("USERID", tUser.getUserId());
		}
		map.put("POSTID", editPostId);
		httppost(UrlUtils.url("deleteCollection"), map);
	}
	

	@Override
	protected void updateUI(int whichtask, String result) {
		// Handles only task 1 page loads. Hiding the failure panel first means a successful retry
		// clears it.
		if (whichtask == 1) {
			loadFailed_linear.setVisibility(View.GONE);
			ReturnData returndata = JSON.parseObject(result, ReturnData.class);
			if (returndata.getRETURN_CODE().equals("0001")) {
				// Clearing happens only once the code is "0001", so a refresh that fails keeps the
				// old rows on screen.
				if (head_foot) {
					data.clear();
				}
				// Stops the pull-down indicator; this is reached only for replies with code
				// "0001".
				pullRefreshListview.onRefreshComplete();
				List<TPost> posts = JSON.parseArray(
						returndata.getDATA(), TPost.class);
				if (posts == null || posts.size() == 0) {
					if (pageNO == 1) {// 如果是第一页则显示无数据图页
						pullRefreshListview.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.VISIBLE);
					} else {
						// A later page that comes back empty leaves the rows already loaded in
						// place. parseArray may return null, hence the check before addAll.
						rl_nodata.setVisibility(View.GONE);
						pullRefreshListview.setVisibility(View.VISIBLE);
						if (posts != null)
							data.addAll(posts);
						adapter.notifyDataSetChanged();
					}
				} else {
					// 把请求到的数据添加到list集合中
					rl_nodata.setVisibility(View.GONE);
					pullRefreshListview.setVisibility(View.VISIBLE);
					data.addAll(posts);
					// 更新列表数据
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		// Only a failed page load (task 1) shows the retry panel; a failed read report does not.
		if(whichtask == 1){
			loadFailed_linear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds posts to mypost_list_item rows. mlist is the activity's data list itself, which lets
	 * the edit listener read data by the same position.
	 */
	class MyPostListAdapter extends BaseAdapter {
		Context mContext;
		List<TPost> mlist;

		public MyPostListAdapter(Context context, List<TPost> list) {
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
		public long getItemId(final int position) {
			// The position serves as the id, so ids move when rows are inserted or removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled row is available and caches the child views in a
			// ViewHolder tag, so a recycled row skips findViewById.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.mypost_list_item, parent, false);
				holder = new ViewHolder();
				holder.people_icon = (ImageView) convertView
						.findViewById(R.id.mypost_list_item_people_icon);
				holder.people_name = (TextView) convertView
						.findViewById(R.id.mypost_list_item_people_name);
				holder.post_time = (TextView) convertView
						.findViewById(R.id.mypost_list_item_post_time);
				holder.jinghua_icon = (ImageView) convertView
						.findViewById(R.id.mypost_list_item_jinghua_icon);
				holder.zhiding_icon = (ImageView) convertView
						.findViewById(R.id.mypost_list_item_zhiding_icon);
				holder.post_title = (TextView) convertView
						.findViewById(R.id.mypost_list_item_post_title);
				holder.post_img1 = (ImageView) convertView
						.findViewById(R.id.mypost_list_item_post_img1);
				holder.post_img2 = (ImageView) convertView
						.findViewById(R.id.mypost_list_item_post_img2);
				holder.post_img3 = (ImageView) convertView
						.findViewById(R.id.mypost_list_item_post_img3);
				holder.post_counts = (TextView) convertView
						.findViewById(R.id.mypost_list_item_post_counts);
				holder.img_ln = (LinearLayout) convertView
						.findViewById(R.id.mypost_list_item_img_ln);
				holder.postEdit = (ImageView) convertView
						.findViewById(R.id.mypost_list_item_edit_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is set again on every bind, so a recycled row captures its current
			// position and not the one it was first inflated for.
			holder.postEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bglayout.setVisibility(View.VISIBLE);
					layout.startAnimation(AnimationUtils.loadAnimation(MyPostActivity.this,R.anim.footer_appear));
					layout.setVisibility(View.VISIBLE);
					editPostId = data.get(position).getPostId();
					MyPostActivity.this.morePosition = position;
				}
			});

			// The text "null" counts as no image, the same as null or empty.
			if (mlist.get(position).getImgAddress() == null
					|| mlist.get(position).getImgAddress().equals("")
					|| mlist.get(position).getImgAddress().equals("null")) {
				holder.img_ln.setVisibility(View.GONE);
			} else {
				int imgCount = getImgAddress(
						mlist.get(position).getImgAddress()).size();
				if (imgCount == 0) {
					holder.img_ln.setVisibility(View.GONE);
				} else if (imgCount == 1) {
					holder.img_ln.setVisibility(View.VISIBLE);
					holder.post_img1.setVisibility(View.VISIBLE);
					holder.post_img2.setVisibility(View.INVISIBLE);
					holder.post_img3.setVisibility(View.INVISIBLE);
					DownloadPicUtils.homeGetImage(
							getImgAddress(mlist.get(position).getImgAddress())
									.get(0), holder.post_img1);

				} else if (imgCount == 2) {
					holder.img_ln.setVisibility(View.VISIBLE);
					holder.post_img1.setVisibility(View.VISIBLE);
					holder.post_img2.setVisibility(View.VISIBLE);
					holder.post_img3.setVisibility(View.INVISIBLE);
					DownloadPicUtils.homeGetImage(
							getImgAddress(mlist.get(position).getImgAddress())
									.get(0), holder.post_img1);
					DownloadPicUtils.homeGetImage(
							getImgAddress(mlist.get(position).getImgAddress())
									.get(1), holder.post_img2);
				} else if (imgCount >= 3) {
					holder.img_ln.setVisibility(View.VISIBLE);
					holder.post_img1.setVisibility(View.VISIBLE);
					holder.post_img2.setVisibility(View.VISIBLE);
					holder.post_img3.setVisibility(View.VISIBLE);
					DownloadPicUtils.homeGetImage(
							getImgAddress(mlist.get(position).getImgAddress())
									.get(0), holder.post_img1);
					DownloadPicUtils.homeGetImage(
							getImgAddress(mlist.get(position).getImgAddress())
									.get(1), holder.post_img2);
					DownloadPicUtils.homeGetImage(
							getImgAddress(mlist.get(position).getImgAddress())
									.get(2), holder.post_img3);
				}
			}

			// A missing read count, including the text "null", is shown as "0".
			if (mlist.get(position).getReadNum() == null
					|| mlist.get(position).getReadNum().equals("")
					|| mlist.get(position).getReadNum().equals("null")) {
				holder.post_counts.setText("0");
			} else {
				holder.post_counts.setText(""
						+ mlist.get(position).getReadNum());
			}
			if (mlist.get(position).getTitle() == null
					|| mlist.get(position).getTitle().equals("")
					|| mlist.get(position).getTitle().equals("null")) {
				holder.post_title.setVisibility(View.GONE);
			} else {
				holder.post_title.setVisibility(View.VISIBLE);
				holder.post_title.setText(mlist.get(position).getTitle());
			}
			holder.people_name.setText(mlist.get(position).getUserName());
			// zhiding_icon appears only when getTopType() is 1, and jinghua_icon only when
			// getGoodPost() is 1; any other value hides them.
			if (mlist.get(position).getTopType() == 1) {
				holder.zhiding_icon.setVisibility(View.VISIBLE);
			} else {
				holder.zhiding_icon.setVisibility(View.GONE);
			}

			if (mlist.get(position).getGoodPost() == 1) {
				holder.jinghua_icon.setVisibility(View.VISIBLE);
			} else {
				holder.jinghua_icon.setVisibility(View.GONE);
			}
			DownloadPicUtils.matchDownloadImage(mlist.get(position)
					.getUserLogo(), holder.people_icon);
			// Posts more than 24 hours old show a month-day date; newer ones show a relative time.
			// For example, 90 minutes ago gives 5,400,000 ms, and 5,400,000 / 3,600,000 = 1 gives
			// "1小时前".
			long nowTime = System.currentTimeMillis();
			long postTime = mlist.get(position).getPostDate().getTime();
			if (nowTime - postTime > 24 * 60 * 60 * 1000) {
				holder.post_time.setText(transitionTime(mlist.get(position)
						.getPostDate().getTime()));
			} else {
				holder.post_time.setText(cutTime(nowTime
						- mlist.get(position).getPostDate().getTime()));
			}

			return convertView;
		}

		/**
		 * Formats the millisecond time as "MM-dd" in the device's default time zone, with no year,
		 * so dates from different years look alike.
		 */
		public String transitionTime(long l) {
			Date d = new Date(l);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			return sdf.format(d);
		}

		/**
		 * Uses integer division: under one minute gives "刚刚", under one hour gives whole minutes
		 * (5 min 59 s gives "5分钟前"), and 1 to 23 hours gives whole hours. Exactly 24 hours matches
		 * no branch and returns "".
		 */
		public String cutTime(long time) {
			String s = "";
			if (time / (1000 * 60 * 60) == 0) {
				if (time / (1000 * 60) == 0) {
					s = "刚刚";
				} else {
					s = time / (1000 * 60) + "分钟前";
				}
			} else if (time / (1000 * 60 * 60) > 0
					&& time / (1000 * 60 * 60) < 24) {
				s = time / (1000 * 60 * 60) + "小时前";
			}
			return s;
		}

		/**
		 * Caches the row's child views so each bind can skip the findViewById lookups.
		 */
		class ViewHolder {
			ImageView people_icon, jinghua_icon, zhiding_icon, post_img1,
					post_img2, post_img3,postEdit;
			TextView people_name, post_time, post_title, post_counts;
			LinearLayout img_ln;
		}
	}

	// Splits a '|'-separated list of image addresses
	private List<String> getImgAddress(String IMGADDRESS) {
		// Empty runs are kept except at the end. For example, "a|b" gives [a, b], "a|" gives [a],
		// "|a" gives ["", a] and "a||b" gives [a, "", b]. An empty string gives an empty list, and
		// callers check for null before calling.
		StringBuilder sb = new StringBuilder();
		char[] c = IMGADDRESS.toCharArray();
		List<String> imgAddress = new ArrayList<String>();
		for (int i = 0; i < c.length; i++) {
			if (!String.valueOf(c[i]).equals("|")) {
				sb.append(c[i]);
				if (i == c.length - 1) {
					imgAddress.add(sb.toString());
				}
			} else {
				imgAddress.add(sb.toString());
				sb.delete(0, sb.length());
			}
		}
		return imgAddress;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name passed to onPageStart must match the one passed to onPageEnd in onPause,
		// so that Umeng pairs this screen's visits.
		MobclickAgent.onPageStart("我的帖子");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的帖子");
		MobclickAgent.onPause(this);
	}
}
