/*
 * Shows the list of activities fetched from the server and opens a screen chosen by each entry's
 * type; it also handles the menu's user tasks 10 and 12. onCreate attaches the drawer layout,
 * starts a background fetch of network time into nowTime and calls initView, which requests task
 * 1; updateUI then fills found_list and sets the adapter. found_list, nowTime and tFind are shared
 * by the click listener, the handler and the row holders, so rows and launched screens compare
 * dates against whatever nowTime holds at that moment. Types 1 and 2 go through the handler, which
 * derives a not-started, running or ended state before launching.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TFind;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainFoundActivity extends CommonMenuActivity implements View.OnClickListener {
	private ListView listView;
	private LinearLayout loadFailed_linear;
	private TextView loadFailed_text;
	private LoadingDialog dialog;
	// data
	private HashMap<String, String> map;
	private List<TFind> found_list;
	/**
	 * Set to the first type 3 entry of the latest list and copied into MainNewFoundActivity.mall;
	 * stays null if no such entry has arrived.
	 */
	public static TFind mall;

	/**
	 * Starts as the device clock and is replaced by server time once the background fetch returns;
	 * row badges and the extras passed on all compare against it.
	 */
	private long nowTime;
	private TUser user;
	/**
	 * Entry last tapped; the handler reads it after the tap, so it must be set before message 1 is
	 * sent.
	 */
	private TFind tFind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The drawer and its content layout are attached before super.onCreate and before initView
		// looks up views inside that layout.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT);
		mMenuDrawer.setContentView(R.layout.activity_main_found);
		super.onCreate(savedInstanceState);
		ApplicationUtil.addActivity(this);
		nowTime = System.currentTimeMillis();
		// 获取网络服务器当前时间
		new Thread(new Runnable() {
			public void run() {
				nowTime = DateFormatUtils.getNetworkTime();
			}
		}).start();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on every start so the type 5 branch sees a login or logout done on another
		// screen; null means no stored user.
		user = UserUtils.getUserInfo(getApplicationContext());
	}

	/** 初始化视图控件和设置参数 */
	private void initView() {
		personal_iv.setImageResource(R.drawable.huodong_icon_pre);
		title_tv.setText("活动");
		// 控件
		personal_ll.setClickable(false);
		listView = (ListView) findViewById(R.id.mainFound_list);
		loadFailed_linear = (LinearLayout) findViewById(R.id.mainFound_loadFailed_linear);
		loadFailed_text = (TextView) findViewById(R.id.found_failure_tv);
		findViewById(R.id.found_failure_bt).setOnClickListener(this);

		map = new HashMap<String, String>();
		// Only page 1 is requested; the retry button reuses this same map.
		map.put("PAGENO", "1");
		getData(this, UrlUtils.url("find_getFinds"), map, 1, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes found_list directly, which lines up with the rows because
				// getCount returns the list's size.
				tFind = found_list.get(position);
				Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				switch (tFind.getType()) {
				case 3:
					intent.setClass(MainFoundActivity.this, PrizeExchangeActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent.setClass(MainFoundActivity.this, GuessScoreActivity.class);
					intent.putExtra("find", tFind);
					intent.putExtra("nowTime", nowTime);
					startActivity(intent);
					break;
				case 5:
					// With no user, type 5 opens login instead of the game and no findId is
					// passed.
					if (user == null)
						intent.setClass(MainFoundActivity.this, LoginRegisterActivity.class);
					else {
						intent.setClass(MainFoundActivity.this, GuessGameActivity.class);
						intent.putExtra("findId", tFind.getFindId());
					}
					startActivity(intent);
					break;
				case 6:
					intent.setClass(MainFoundActivity.this, FoundMallActivity.class);
					intent.putExtra("findID", tFind.getFindId());
					startActivity(intent);
					break;
				// Types 1 and 2 and any other unlisted type reach the handler; only 1 and 2 start
				// a screen there.
				default:
					dialog = new LoadingDialog(MainFoundActivity.this);
					handler.sendEmptyMessage(1);
					break;
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int activityState;
				// State 0 before the start, 2 after the end, 1 otherwise; e.g. start 1000, end
				// 2000 and nowTime 2000 gives 1, since only a time past the end counts as ended
				// here.
				if (nowTime < tFind.getStartDate().getTime())
					activityState = 0;
				else if (nowTime > tFind.getEndDate().getTime())
					activityState = 2;
				else
					activityState = 1;

				dialog.dismiss();
				switch (tFind.getType()) {
				case 1:
					Intent guessIntent = new Intent(MainFoundActivity.this, GuessDetailsActivity.class);
					guessIntent.putExtra("find", tFind);
					guessIntent.putExtra("activityState", activityState);
					guessIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(guessIntent);
					break;
				case 2:
					Intent luckDrawIntent = new Intent(MainFoundActivity.this, LuckyDrawActivity.class);
					luckDrawIntent.putExtra("find", tFind);
					luckDrawIntent.putExtra("activityState", activityState);
					luckDrawIntent.putExtra("nowTime", nowTime);
					luckDrawIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(luckDrawIntent);
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void updateUI(int whichTask, String responseInfo) {
		super.updateUI(whichTask, responseInfo);
		ReturnData returnData = JSON.parseObject(responseInfo, ReturnData.class);

		if (whichTask == 1) {
			// "0001" marks success; any other code leaves the current list and views as they were.
			if ("0001".equals(returnData.getRETURN_CODE())) {
				found_list = JSONObject.parseArray(returnData.getDATA(), TFind.class);
				if (found_list.size() != 0) {
					listView.setAdapter(new MyBaseAdapter());
					loadFailed_linear.setVisibility(View.GONE);
					// Returns at the first type 3 entry; the list is already on screen, so
					// returning early skips nothing.
					for (int i = 0; i < found_list.size(); i++)
						if (found_list.get(i).getType() == 3) {
							mall = found_list.get(i);
							MainNewFoundActivity.mall = found_list.get(i);
							return;
						}
				} else {
					loadFailed_text.setText("暂无活动");
					loadFailed_linear.setVisibility(View.VISIBLE);
					loadFailed_linear.setClickable(false);
				}
			}
		} else if (whichTask == 10) {
			// On success the returned data is stored as the club for logged-out use, the current
			// user is saved, and clearAllActivity is called.
			if (returnData.getRETURN_CODE().equals("0001")) {
				UserUtils.setUnLoginSpecialClub(getApplicationContext(), returnData.getDATA());
				UserUtils.setUserInfo(getApplicationContext(), user);

				clearAllActivity();
			}
		} else if (whichTask == 12) {
			if ("0001".equals(returnData.getRETURN_CODE())) {
				String result = returnData.getDATA();
				// This local user hides the field, so the counts come from the reply and the
				// stored user is not changed.
				TUser user = JSONObject.parseObject(result, TUser.class);
				tv_dynamic.setText(user.getPostNum() + "");
				tv_follow.setText(user.getFollowNum() + "");
				tv_fans.setText(user.getFansNum() + "");
			}
		}
	}

	@Override
	protected void updateUINoData(int whichTask) {
		super.updateUINoData(whichTask);
		switch (whichTask) {
		case 1:
			// Only shows the panel; its text keeps what the layout or the last empty-list reply
			// set.
			loadFailed_linear.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.found_failure_bt:
			getData(this, UrlUtils.url("find_getFinds"), map, 1, true);
			break;
		}
	}

	/**
	 * Shared by every row holder, so the first measured image width fixes one height for all rows.
	 */
	private int viewHeight = -1;

	// //////////////////////////ListView适配器//////////////////////////////
	private class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return found_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			TFind found = found_list.get(position);
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated only when none is offered, and its holder
			// travels in the view's tag.
			if (contentView == null) {
				contentView = LayoutInflater.from(MainFoundActivity.this).inflate(R.layout.item_main_found, null);
				holder = new ViewHolder(contentView);
				contentView.setTag(holder);
			} else
				holder = (ViewHolder) contentView.getTag();

			holder.initView(found);

			return contentView;
		}

		private class ViewHolder {
			private ImageView found_iv;
			private TextView title_tv;
			private TextView subTitle_tv;
			private ImageView state_iv;
			private View mask;

			public ViewHolder(View contentView) {
				found_iv = (ImageView) contentView.findViewById(R.id.itemMainFound_found_iv);
				title_tv = (TextView) contentView.findViewById(R.id.itemMainFound_title_tv);
				subTitle_tv = (TextView) contentView.findViewById(R.id.itemMainFound_subTitle_tv);
				state_iv = (ImageView) contentView.findViewById(R.id.itemMainFound_state_iv);
				mask = contentView.findViewById(R.id.itemMainFound_mask);

				// 获取图片宽度
				found_iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// onGlobalLayout方法可能会被调用多次,故为提高效率使用全局变量进行标记是否已经获取过,已获取则不在重新获取！
						if (viewHeight == -1)
							viewHeight = (int) (found_iv.getWidth() * 0.48);

						// 动态设置图片的高度（高度不变时不再设置，免得再次布局）
						ViewGroup.LayoutParams layoutParams = found_iv.getLayoutParams();
						if (layoutParams.height != viewHeight) {
							layoutParams.height = viewHeight;
							found_iv.setLayoutParams(layoutParams);
						}
					}
				});
			}

			private void initView(TFind found) {

				DownloadPicUtils.homeDownloadImage(found.getImgAddress(), found_iv);

				// Type 6 rows show only the image, with badge, titles and mask hidden.
				if (found.getType() == 6) {
					state_iv.setVisibility(View.GONE);

					title_tv.setVisibility(View.GONE);
					subTitle_tv.setVisibility(View.GONE);
					mask.setVisibility(View.GONE);
				} else {
					state_iv.setVisibility(View.VISIBLE);

					title_tv.setVisibility(View.VISIBLE);
					subTitle_tv.setVisibility(View.VISIBLE);
					mask.setVisibility(View.VISIBLE);

					// Unlike the handler, a row counts as ended from the end time itself, e.g. end
					// 2000 and nowTime 2000 shows the ended badge.
					if (nowTime >= found.getEndDate().getTime())
						state_iv.setImageResource(R.drawable.item_mainfound_end);
					else
						state_iv.setImageResource(R.drawable.item_mainfound_ing);

					title_tv.setText(found.getTitle());
					subTitle_tv.setText(found.getSubtitle());
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发现"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("发现");
		MobclickAgent.onPause(this);
	}
}
