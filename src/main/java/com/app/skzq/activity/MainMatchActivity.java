/*
 * Hosts the match screen's two tabs, schedule and data, as fragments in one frame and switches
 * between them by hiding and showing. The schedule tab holds a CalendarSpecialFragment when the
 * inherited isSpecial flag is set and a MatchScheduleFragment otherwise. isData records which tab
 * is visible and decides what a tap on the title refreshes. Fragments are created on first use and
 * added under the tags special, schedule and data, which initView uses to find them again after
 * the activity is recreated.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.fragment.CalendarSpecialFragment;
import com.app.skzq.fragment.MatchDataFragment;
import com.app.skzq.fragment.MatchScheduleFragment;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 
 * @ClassName: MainMatchActivity
 * @Description: 首页-比赛主页面
 * 
 */
public class MainMatchActivity extends CommonMenuActivity implements View.OnClickListener {
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * False while the schedule tab is visible, true for the data tab; read by the title listener
	 * to pick what to refresh.
	 */
	private boolean isData;
	// Fragment
	private MatchScheduleFragment scheduleFragment;
	private MatchDataFragment dataFragment;
	private CalendarSpecialFragment calendarSpecialFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is attached before super.onCreate and before initView uses views inside it.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT);
		mMenuDrawer.setContentView(R.layout.activity_main_match);
		super.onCreate(savedInstanceState);
		ApplicationUtil.addActivity(this);
		fragmentManager = getSupportFragmentManager();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 初始化视图控件和设置参数 */
	private void initView() {
		match_iv.setImageResource(R.drawable.maintab_match_selected);
		title_tv.setVisibility(View.GONE);
		matchTitle_ll.setVisibility(View.VISIBLE);

		// 点击标题刷新当前页面
		match_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes only the visible tab; in special mode the schedule tab has nothing to
				// refresh.
				if (!isData) {
					if (!isSpecial && scheduleFragment != null)
						scheduleFragment.refreshData();
				} else if (dataFragment != null)
					dataFragment.refreshData();
			}
		});
		// ---------- 标题 ----------
		matchTitleSchedule_tv.setOnClickListener(this);
		matchTitleData_tv.setOnClickListener(this);
		// The selected tab is made unclickable so tapping it again does nothing; onClick swaps
		// this flag between the two titles.
		matchTitleSchedule_tv.setClickable(false);
		transaction = fragmentManager.beginTransaction();
		// 重建时框架已恢复原来的碎片：按 tag 找回，回到赛程页，不再叠加新的
		calendarSpecialFragment = (CalendarSpecialFragment) fragmentManager.findFragmentByTag("special");
		scheduleFragment = (MatchScheduleFragment) fragmentManager.findFragmentByTag("schedule");
		dataFragment = (MatchDataFragment) fragmentManager.findFragmentByTag("data");
		// A restored data fragment is hidden so the screen always reopens on the schedule tab.
		if (dataFragment != null)
			transaction.hide(dataFragment);
		if (isSpecial) {
			if (calendarSpecialFragment == null) {
				calendarSpecialFragment = new CalendarSpecialFragment();
				transaction.add(R.id.mainMatch_frame, calendarSpecialFragment, "special");
			} else
				transaction.show(calendarSpecialFragment);
			// commitAllowingStateLoss lets the commit run even after state was saved, at the cost
			// of this change possibly not being restored.
			transaction.commitAllowingStateLoss();
		} else {
			if (scheduleFragment == null) {
				scheduleFragment = new MatchScheduleFragment();
				transaction.add(R.id.mainMatch_frame, scheduleFragment, "schedule");
			} else
				transaction.show(scheduleFragment);
			transaction.commitAllowingStateLoss();
		}
		isData = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ----------- 标题 -----------
		case R.id.commonMenuHead_matchTitleSchedule_tv:
			isData = false;
			matchTitleSchedule_tv.setClickable(false);
			matchTitleData_tv.setClickable(true);
			// A new transaction is begun on each tap, since a committed one cannot be reused.
			transaction = fragmentManager.beginTransaction();
			// Reached only after the data tab was opened, because the schedule title stays
			// unclickable until then, so dataFragment exists here.
			transaction.hide(dataFragment);
			matchTitleData_tv.setBackgroundColor(ColorUtils.WHITE);
			matchTitleData_tv.setTextColor(ColorUtils.BG_GRAY);
			matchTitleSchedule_tv.setBackgroundResource(R.drawable.homepage_navigationcolumn_bg);
			matchTitleSchedule_tv.setTextColor(ColorUtils.MAIN_COLOR);
			if (isSpecial) {
				if (calendarSpecialFragment == null) {
					calendarSpecialFragment = new CalendarSpecialFragment();
					transaction.add(R.id.mainMatch_frame, calendarSpecialFragment, "special");
				} else
					transaction.show(calendarSpecialFragment);
			} else {
				if (scheduleFragment == null) {
					scheduleFragment = new MatchScheduleFragment();
					transaction.add(R.id.mainMatch_frame, scheduleFragment, "schedule");
				} else
					transaction.show(scheduleFragment);
			}
			transaction.commitAllowingStateLoss();
			break;
		case R.id.commonMenuHead_matchTitleData_tv:
			isData = true;
			matchTitleData_tv.setClickable(false);
			matchTitleSchedule_tv.setClickable(true);
			transaction = fragmentManager.beginTransaction();
			// Hides whichever schedule fragment matches the current mode.
			if (isSpecial)
				transaction.hide(calendarSpecialFragment);
			else
				transaction.hide(scheduleFragment);
			if (dataFragment == null) {
				dataFragment = new MatchDataFragment();
				transaction.add(R.id.mainMatch_frame, dataFragment, "data");
			} else
				transaction.show(dataFragment);
			matchTitleSchedule_tv.setBackgroundColor(ColorUtils.WHITE);
			matchTitleSchedule_tv.setTextColor(ColorUtils.BG_GRAY);
			matchTitleData_tv.setBackgroundResource(R.drawable.homepage_navigationcolumn_bg);
			matchTitleData_tv.setTextColor(ColorUtils.MAIN_COLOR);
			transaction.commitAllowingStateLoss();
			break;
		}
	}

	@Override
	protected void updateUI(int whichTask, String responseInfo) {
		super.updateUI(whichTask, responseInfo);
		if (whichTask == 10) {
			ReturnData returnData = JSON.parseObject(responseInfo, ReturnData.class);
			// On success the returned data is stored as the club for logged-out use, the user is
			// saved, and clearAllActivity is called.
			if (returnData.getRETURN_CODE().equals("0001")) {
				UserUtils.setUnLoginSpecialClub(getApplicationContext(), returnData.getDATA());
				UserUtils.setUserInfo(getApplicationContext(), user);

				clearAllActivity();
			}
		} else if (whichTask == 12) {
			ReturnData returnData = JSON.parseObject(responseInfo, ReturnData.class);
			if ("0001".equals(returnData.getRETURN_CODE())) {
				String result = returnData.getDATA();
				// This local user hides the field; only the three counters are filled from the
				// reply.
				TUser user = JSONObject.parseObject(result, TUser.class);
				tv_dynamic.setText(user.getPostNum() + "");
				tv_follow.setText(user.getFollowNum() + "");
				tv_fans.setText(user.getFansNum() + "");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the session is reported here, with no page name, unlike the activity list screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
