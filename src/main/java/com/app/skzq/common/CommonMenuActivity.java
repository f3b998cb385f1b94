/*
 * Serves as the shared base for the app's main screens: it wires a header, a five-tab bottom bar
 * and a slide-out MenuDrawer, and themes the drawer from a stored "special" club. onCreate looks
 * up the views, attaches click handlers and calls getSpecialInfo, which reads the user, the
 * special club and the followed clubs from UserUtils and paints the drawer in that order. Network
 * work goes through getData, which posts with HttpUtils and reports back through the
 * updateUI/updateUINoData hooks keyed by an integer task code. onActivityResult and onResume
 * refresh the drawer after the team picker returns or the screen comes back.
 */
package com.app.skzq.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.activity.EntireSearchActivity;
import com.app.skzq.activity.FoundMallActivity;
import com.app.skzq.activity.LoginRegisterActivity;
import com.app.skzq.activity.MainCircleActivity;
import com.app.skzq.activity.MainFocusActivity;
import com.app.skzq.activity.MainFoundActivity;
import com.app.skzq.activity.MainMatchActivity;
import com.app.skzq.activity.MainNewFoundActivity;
import com.app.skzq.activity.MainNewHomeActivity;
import com.app.skzq.activity.MainSubscribeActivity;
import com.app.skzq.activity.MyPostActivity;
import com.app.skzq.activity.PersonalInfoShowActivity;
import com.app.skzq.activity.PersonalSetActivity;
import com.app.skzq.activity.SetTeamActivity;
import com.app.skzq.activity.WelcomeActivity;
import com.app.skzq.bean.TClub;
import com.app.skzq.bean.TUser;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserHelper;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.CircleImageView;
import com.app.skzq.view.LoadingDialog;
import com.app.skzq.view.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommonMenuActivity extends FragmentActivity {
	/**
	 * Posts the delayed reset of the double-back exit flag in onEventExit.
	 */
	public Handler handler;
	/**
	 * Only set when a getData call asks for a dialog; a later such call replaces it, so each
	 * callback dismisses whatever dialog is stored at that moment.
	 */
	private LoadingDialog dialog;

	protected TextView title_tv;
	protected TextView special_tv;// 专队小队标识
	protected RelativeLayout rl_special;// 专队小队标识
	protected ImageView homeTitle_iv;
	private ImageView iv_menu;
	
	protected LinearLayout matchTitle_ll;
	protected TextView matchTitleSchedule_tv;
	protected TextView matchTitleData_tv;

	protected RippleView home_ll, match_ll, focus_rl, circle_ll, personal_ll;
	protected ImageView home_iv, match_iv, focus_iv, circle_iv, personal_iv;// 底部导航图标
	protected MenuDrawer mMenuDrawer;// 侧滑菜单
	
	private ImageView iv_bg,iv_top;// 左侧特色图片
	private RelativeLayout rl_fans,rl_person,rl_collect,rl_skzq,rl_mall,rl_games,rl_first,rl_second,rl_login;
	private LinearLayout ll_bottom;
	private ImageView iv_first_show,iv_second_show;
	protected View v_team;// 特色色彩
	private View v_mall,v_line1;// 特色色彩
	protected TextView tv_dynamic,tv_fans,tv_follow;// 动态\关注\粉丝数量
	private TextView tv_first,tv_second;// 队伍标识
	
	private CircleImageView headPortrait_ci; // 头像
	private TextView userName_tv; // 用户昵称
	private TextView summary_tv; // 个性签名
	private RelativeLayout rl_logined;
	private CircleImageView iv_first,iv_second;// 关注的球队图标
	/**
	 * Ids and names of the first two followed clubs; an id is set to null when that slot has no
	 * club, which the drawer click handlers check before requesting club data.
	 */
	private String first_name,second_name,first_id,second_id;// 关注的球队Id和名称
	private String specialId;// 专队球队Id
	/**
	 * True after showNoTeams and false after a non-empty list is shown; it decides whether tapping
	 * the first slot opens the team picker or loads that club.
	 */
	private boolean isNoTeam;// 是否没有选择球队
	/**
	 * Set by getSpecialInfo when a non-empty special-club string is stored; when true, a team
	 * change or the special-club row clears that club and restarts from WelcomeActivity.
	 */
	protected boolean isSpecial;// 是否选择了特色球队
	/**
	 * The special club's list color as an "r,g,b,alpha" string, or null when no special club is
	 * shown; showColors fills it before the team slots are painted, so they reuse it.
	 */
	private String listbg;//背景色彩
	
	protected TUser user;
	protected TClub tSpecial;//专队信息
	private List<TClub> teams;
	/**
	 * Names of the clubs currently shown in the two slots; onActivityResult clears it before
	 * refilling.
	 */
	private ArrayList<String> select_name =new ArrayList<String>();
	/**
	 * JSON of the followed clubs, passed to SetTeamActivity as "old_jsonString" and replaced by
	 * the "clubs" extra that comes back.
	 */
	private String old_jsonString="";// 关注的球队转成字符串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These lookups run inside onCreate, so a subclass must have set its content view and
		// assigned mMenuDrawer before calling super.onCreate; findViewById finds nothing before a
		// content view is set, and the drawer calls below need a non-null mMenuDrawer.
		handler = new Handler();
		// 头部标题部分
		title_tv = (TextView) findViewById(R.id.commonMenuHead_title_tv);// 标题
		special_tv = (TextView)findViewById(R.id.commonMenuHead_special_tv);// 专队小队标识
		rl_special = (RelativeLayout)findViewById(R.id.commonMenuHead_special_rl);// 专队小队标识
		homeTitle_iv = (ImageView) findViewById(R.id.commonMenuHead_homeTitle_iv);// 首页时的标题
		iv_menu = (ImageView) findViewById(R.id.iv_head_left);// 侧滑菜单按钮
		// 赛事LinearLayout部分
		matchTitle_ll = (LinearLayout) findViewById(R.id.commonMenuHead_matchTitle_ll);
		matchTitleSchedule_tv = (TextView) findViewById(R.id.commonMenuHead_matchTitleSchedule_tv);// 赛程积分
		matchTitleData_tv = (TextView) findViewById(R.id.commonMenuHead_matchTitleData_tv);// 技术统计
		// 底部标题部分
		home_ll = (RippleView) findViewById(R.id.commonMenuFoot_home_ll);// 主页
		match_ll = (RippleView) findViewById(R.id.commonMenuFoot_match_ll);// 赛事
		focus_rl = (RippleView) findViewById(R.id.commonMenuFoot_found_ll);// 发现
		circle_ll = (RippleView) findViewById(R.id.commonMenuFoot_circle_ll);// 圈子
		personal_ll = (RippleView) findViewById(R.id.commonMenuFoot_personal_ll);// 我
		home_iv = (ImageView) findViewById(R.id.commonMenuFoot_home_iv);// 主页
		match_iv = (ImageView) findViewById(R.id.commonMenuFoot_match_iv);// 赛事
		focus_iv = (ImageView) findViewById(R.id.commonMenuFoot_found_iv);// 发现
		circle_iv = (ImageView) findViewById(R.id.commonMenuFoot_circle_iv);// 圈子
		personal_iv = (ImageView) findViewById(R.id.commonMenuFoot_personal_iv);// 我

		// 侧边导航栏设置
		mMenuDrawer.setMenuView(R.layout.main_menu);
		mMenuDrawer.setDropShadowSize(50);
		mMenuDrawer.setDropShadowColor(Color.parseColor("#92444444"));
		// The drawer takes 80% of the screen width, cut to an int: a 1080-pixel-wide screen gives
		// a 864-pixel menu.
		mMenuDrawer.setMenuSize((int)(UserUtils.getScreenWidth(CommonMenuActivity.this)*0.8));// 侧滑栏宽度
		// With TOUCH_MODE_NONE the drawer does not open by swiping, so the menu button and the
		// toggleMenu calls below are the ways to open and close it.
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE); // 触摸模式
		mMenuDrawer.setSlideDrawable(R.drawable.commonmenu_head_left);// 侧滑的图标
		mMenuDrawer.setDrawerIndicatorEnabled(true);

		// 侧滑菜单初始化
		headPortrait_ci = (CircleImageView) mMenuDrawer.findViewById(R.id.mainPersonal_headPortrait_menu);// 头像
		userName_tv = (TextView) mMenuDrawer.findViewById(R.id.mainPersonal_userName_tv_menu);// 用户昵称
		summary_tv = (TextView) mMenuDrawer.findViewById(R.id.mainPersonal_summary_tv_menu);// 简介
		ll_bottom = (LinearLayout)mMenuDrawer.findViewById(R.id.ll_bottom);
		rl_fans = (RelativeLayout)mMenuDrawer.findViewById(R.id.rl_person_fans);
		iv_bg = (ImageView)mMenuDrawer.findViewById(R.id.iv_menu_bg);//背景图
		rl_person = (RelativeLayout)mMenuDrawer.findViewById(R.id.rl_newperson_menu);
		rl_logined = (RelativeLayout)mMenuDrawer.findViewById(R.id.rl_logined_menu);
		rl_skzq = (RelativeLayout)mMenuDrawer.findViewById(R.id.personal_skzq_rl);
		rl_mall = (RelativeLayout)mMenuDrawer.findViewById(R.id.personal_mall_rl);//商城
		rl_games = (RelativeLayout)mMenuDrawer.findViewById(R.id.personal_games_rl);//精彩赛事
		rl_first = (RelativeLayout)mMenuDrawer.findViewById(R.id.personal_teamfirst_rl);// 第一个队伍
		rl_second = (RelativeLayout)mMenuDrawer.findViewById(R.id.personal_teamsecond_rl);// 第二个队伍
		tv_first=(TextView)mMenuDrawer.findViewById(R.id.personal_teamfirst_tv);// 第一个队伍
		tv_second=(TextView)mMenuDrawer.findViewById(R.id.personal_teamsecond_tv);// 第二个队伍
		tv_dynamic = (TextView)mMenuDrawer.findViewById(R.id.tv_dynamics_menu);
		tv_fans = (TextView)mMenuDrawer.findViewById(R.id.tv_fans_menu);
		tv_follow = (TextView)mMenuDrawer.findViewById(R.id.tv_follow_menu);
		
		iv_first = (CircleImageView)mMenuDrawer.findViewById(R.id.iv_menu_teamfirst);// 第一个队伍图标
		iv_second = (CircleImageView)mMenuDrawer.findViewById(R.id.iv_menu_teamsecond);// 第二个队伍图标
		iv_first_show = (ImageView)mMenuDrawer.findViewById(R.id.iv_first_special);// 第一个队伍被选中
		iv_second_show = (ImageView)mMenuDrawer.findViewById(R.id.iv_second_special);// 第二个队伍被选中
		
		iv_top=(ImageView)mMenuDrawer.findViewById(R.id.iv_top_logo);//logo
		rl_login=(RelativeLayout)mMenuDrawer.findViewById(R.id.rl_unlogin_menu);
		rl_collect=(RelativeLayout)mMenuDrawer.findViewById(R.id.personal_collect_rl);//我的收藏
		v_mall = mMenuDrawer.findViewById(R.id.v_linemall_menu);//线
		v_line1 = mMenuDrawer.findViewById(R.id.v_menu_line);//线
		v_team = mMenuDrawer.findViewById(R.id.v_menu_team);//线

		// 侧滑上面监听事件设置
		rl_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDrawer.toggleMenu();// 隐藏侧滑栏
				Intent intent = new Intent(CommonMenuActivity.this,LoginRegisterActivity.class);
				startActivity(intent);
			}
		});
		// 搜索
		mMenuDrawer.findViewById(R.id.iv_menu_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDrawer.toggleMenu();//隐藏侧滑栏
				Intent intent = new Intent(CommonMenuActivity.this,EntireSearchActivity.class);
				startActivity(intent);
			}
		});
		//个人信息
		mMenuDrawer.findViewById(R.id.rl_menu_person).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDrawer.toggleMenu();// 隐藏侧滑栏
				// Screens that need an account send a signed-out user (user == null) to
				// LoginRegisterActivity instead.
				if (user == null) {
					Intent intent = new Intent(CommonMenuActivity.this,LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(CommonMenuActivity.this,PersonalInfoShowActivity.class);
					startActivity(intent);
				}
			}
		});
		// 我的收藏
		rl_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDrawer.toggleMenu();// 隐藏侧滑栏
				if (user == null) {
					Intent intent = new Intent(CommonMenuActivity.this,LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(CommonMenuActivity.this,MyPostActivity.class);
					intent.putExtra("type", "我的收藏");
		    		startActivity(intent);
				}
			}
		});
		// 新增关注
		mMenuDrawer.findViewById(R.id.bt_menu_setTeam).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 routes the picker's reply to onActivityResult, which reads the
				// "isChanged" and "clubs" extras; the current follow list goes along as
				// "old_jsonString".
				Intent intent = new Intent(CommonMenuActivity.this,SetTeamActivity.class);
				intent.putExtra("old_jsonString", old_jsonString);
				startActivityForResult(intent, 1);
				mMenuDrawer.toggleMenu();// 隐藏侧滑栏
			}
		});
		// 设置专队小队
		rl_skzq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when a special club is set: it empties the stored special club and
				// restarts the app flow, so the next getSpecialInfo sees no special club and uses
				// the default theme.
				if(isSpecial){
					UserUtils.setUnLoginSpecialClub(getApplicationContext(), "");
						clearAllActivity();
				}
			}
		});
		// 跳转到商城
		rl_mall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonMenuActivity.this,FoundMallActivity.class);
				startActivity(intent);
			}
		});
		// 跳转到精彩赛事
		rl_games.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonMenuActivity.this,MainNewFoundActivity.class);
				startActivity(intent);
			}
		});
		//设置
		mMenuDrawer.findViewById(R.id.personal_clear_rl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonMenuActivity.this,PersonalSetActivity.class);
				startActivity(intent);
			}
		});
		
		//资讯来源
		mMenuDrawer.findViewById(R.id.personal_source_rl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonMenuActivity.this,MainSubscribeActivity.class);
				startActivity(intent);
			}
		});
		
		/* 点击第一和第二个关注球队：无关注时去添加，否则获取该球队信息 */
		rl_first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no followed club the first slot shows an add prompt and opens the team
				// picker; otherwise it loads the tapped club unless that club is already the
				// special one.
				if(isNoTeam){ 
					Intent intent = new Intent(CommonMenuActivity.this,SetTeamActivity.class);
					intent.putExtra("old_jsonString", old_jsonString);
					startActivityForResult(intent, 1);
					mMenuDrawer.toggleMenu();// 隐藏侧滑栏
				}else{
					// A request is sent only when the slot holds a club and no special club with a
					// matching id is loaded; for example first_id "A" with a special club of id
					// "A" sends nothing, while id "B" or no special club sends task 10.
					if(first_id!=null && (tSpecial==null||tSpecial.getClubId()==null ||!first_id.equals(tSpecial.getClubId()))
		    				){
						getSpecialClub(UrlUtils.url("club_getClubById"),first_id);
					}
				}
				
			}
		});
		rl_second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No isNoTeam check is needed here because showNoTeams and the one-club case hide
				// the second slot and set second_id to null.
				if(second_id!=null && (tSpecial==null||tSpecial.getClubId()==null ||!second_id.equals(tSpecial.getClubId()))
	    				){
					getSpecialClub(UrlUtils.url("club_getClubById"),second_id);
				}
			}
		});
		
		// 打开/关闭侧滑栏
		iv_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDrawer.toggleMenu();
			}
		});
		// Each bottom tab first logs a page visit under its label, then opens its screen with
		// FLAG_ACTIVITY_REORDER_TO_FRONT so an existing instance of that screen is brought forward
		// instead of a new one being stacked.
		home_ll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				pageVisit("资讯");
				startActivity(new Intent(CommonMenuActivity.this, MainNewHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});
		match_ll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				pageVisit("赛事");
				startActivity(new Intent(CommonMenuActivity.this, MainMatchActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});
		focus_rl.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				pageVisit("关注");
				startActivity(new Intent(CommonMenuActivity.this, MainFocusActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});
		circle_ll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				pageVisit("圈子");
				startActivity(new Intent(CommonMenuActivity.this, MainCircleActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});
		personal_ll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				pageVisit("活动");
				startActivity(new Intent(CommonMenuActivity.this, MainFoundActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});
		
		// Runs last so every view field and handler above is in place before the drawer is filled.
		getSpecialInfo();
	}

	//根据球队ID，获取球队信息
	protected void getSpecialClub(String url, String clubId) {
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("CLUBID", clubId);
		getData(getApplicationContext(), url, map,10, false);
	}
	//重新启动固定页面
	protected void clearAllActivity() {
		ApplicationUtil.exitToSpecial();
		Intent intent = new Intent(getApplicationContext(),WelcomeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * @Describe 获取数据的公共方法
	 * @param context
	 * @param url
	 * @param paramsMap 参数
	 * @param whichTask 数据类型标示
	 * @param dialogShow 是否显示对话框
	 */
	protected void getData(Context context, String url,Map<String, String> paramsMap, final int whichTask,final boolean dialogShow) {
		// Without an active connection the request is skipped, the caller's no-data hook still
		// runs with the same task code, and a long toast is shown; with a connection each map
		// entry becomes a post parameter and a null map sends none.
		if (isConnected(this)) {
			if (dialogShow) dialog = new LoadingDialog(CommonMenuActivity.this);
			AjaxParams params = new AjaxParams();
			if (paramsMap != null) {
				for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
			HttpUtils.http().post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						// A null or empty body counts as no data; any exception thrown while
						// handling the body, including from a subclass's updateUI, is caught and
						// reported as no data as well, so each path ends in one hook call and
						// closes the dialog.
						if (t == null || t.toString().isEmpty()) {
	                         updateUINoData(whichTask);
	                         if (dialogShow) dialog.dismiss();
	                     } else{
	                    	 updateUI(whichTask,t.toString());
	                    	 if (dialogShow) dialog.dismiss();
	                     }
					} catch (Exception e) {
						updateUINoData(whichTask);
						if (dialogShow) dialog.dismiss();
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					updateUINoData(whichTask);
					if (dialogShow) dialog.dismiss();
				}
			});
		} else {
			updateUINoData(whichTask);
			Toast.makeText(CommonMenuActivity.this, "没有网络连接，请检查后再试", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Empty hook that subclasses override; getData calls it with the task code on no connection,
	 * HTTP failure, an empty reply or an error while handling the reply.
	 */
	protected void updateUINoData(int whichTask) {
		
	}

	/**
	 * Empty hook that subclasses override to parse the raw response text; task 10 is the club
	 * lookup and task 12 the user's counts request from getFansCount.
	 */
	protected void updateUI(int whichTask,String result) {
		
	}
	
	/**
	 * Returns false when the system reports no active network, otherwise whether that network is
	 * connected.
	 */
	private boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null ? networkInfo.isConnected() : false;
	}
	
	//页面浏览量统计
	private void pageVisit(String which){
		AjaxParams params = new AjaxParams();
		 params.put("DEVICETYPE", "0");
		 params.put("NUMBER", SharedPreferencesUtil.search(this, "imei"));
		 params.put("PAGENAME", which);
 
        HttpUtils.http().post(UrlUtils.url("statistic_setPageVisit"), params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the double-press exit check; super.onKeyDown is not called and
		// false is returned for every key.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			onEventExit();
		}
		return false; 
	}
	public void onEventExit() {
		// The flag lives in UserHelper, so it is shared by every screen using this class. The
		// first press sets it, shows a toast and clears it after 2000 ms; a second press inside
		// that window clears it and calls ApplicationUtil.exit.
		if(!UserHelper.getIsExit()){
			UserHelper.setIsExit(true);
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			handler.postDelayed(new Runnable() {
				public void run() {
					UserHelper.setIsExit(false);
				}
			}, 2000);
		}else{
			UserHelper.setIsExit(false);
			ApplicationUtil.exit();
		}
	}
	
	//回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// requestCode and resultCode are not checked; only an "isChanged" extra set to true
		// triggers a refresh, and a null intent or a false flag leaves the drawer as it is.
		super.onActivityResult(requestCode, resultCode, intent);
		if(intent!=null){
			boolean isChanged = intent.getBooleanExtra("isChanged", false);
			if(isChanged){
				// With a special club active, a change to the follow list resets the special club
				// and restarts through clearAllActivity instead of redrawing in place.
				if(isSpecial){// 如果是特色专队并且关注球队改变，则退出并打开启动页
					
					UserUtils.setUnLoginSpecialClub(getApplicationContext(), "");
					clearAllActivity();
				}else{// 包括关注为空和关注数据有变化
					select_name.clear();
					old_jsonString =intent.getStringExtra("clubs");
					// An empty "clubs" string means nothing is followed any more; otherwise the
					// JSON list is parsed into TClub and shown, and a parse error leaves the
					// drawer unchanged.
					if(!"".equals(old_jsonString)){
						// 更改成功，更新数据
						try{
							showSelectClubs(JSONArray.parseArray(old_jsonString,TClub.class));//显示界面
						}catch(Exception e){
						}
					}else{
						showNoTeams();
					}
				}
			}
		}
	}
	
	
	/****************************** 用户信息初始化 ******************************/
	/**
	 * 获取专队信息、用户信息、关注球队信息
	 * */
	protected void getSpecialInfo() {
		user = UserUtils.getUserInfo(getApplicationContext());//用户信息
		String specialClub=UserUtils.getUnLoginSpecialClub(getApplicationContext());//专队信息
		// A null or empty stored string means no special club: the default background image and
		// colors are used.
		if(specialClub==null || "".equals(specialClub)){
			isSpecial=false; //非专队
			showSpecialBg(null);
		}else{
			isSpecial=true;
			try{
				// The stored string is parsed as a TClub; its id marks the matching followed club,
				// its images and colors theme the drawer, and the focus tab is hidden. A parse
				// error is swallowed, leaving isSpecial true.
				tSpecial= JSONObject.parseObject(specialClub,TClub.class);// 尝试把专队信息字符串转为TClub
				specialId = tSpecial.getClubId();
				showSpecialBg(tSpecial);
				focus_rl.setVisibility(View.GONE);
			}catch (Exception e) {
			}
		}
		if (user != null) {// 如果用户已经登录
			showUserInfos();
		}else{
			rl_logined.setVisibility(View.GONE);
			rl_collect.setVisibility(View.GONE);
			rl_login.setVisibility(View.VISIBLE);
		}
		//更新关注球队信息
		teams = UserUtils.getUnLoginClub(getApplicationContext());
		// A null list shows the add prompt; otherwise the list is kept as JSON for the team picker
		// before the slots are drawn.
		if(teams==null){
			showNoTeams();// 显示没有信息
		}else{
			old_jsonString = JSONObject.toJSONString(teams);
			showSelectClubs(teams);// 显示关注球队信息
		}
	}

	/**
	 * 显示用户信息部分
	 * */
	private void showUserInfos() {
		// Each call also asks for the user's counts (task 12), so each resume of a signed-in
		// screen sends one request.
		rl_login.setVisibility(View.GONE);
		rl_collect.setVisibility(View.VISIBLE);
		rl_logined.setVisibility(View.VISIBLE);
		// DownloadPicUtils.URLREFRESH is stamped with the current time just before the avatar is
		// reloaded.
		DownloadPicUtils.URLREFRESH = System.currentTimeMillis();
		DownloadPicUtils.refreshPersonHeadPortrait(user.getImgAddress(), headPortrait_ci);//用户头像 
		userName_tv.setText(user.getName());//用户昵称
		// The signature line is hidden when the summary is null or empty rather than shown blank.
		if(user.getSummary()!=null&&!user.getSummary().isEmpty()){
			summary_tv.setText(user.getSummary());//个性签名
			summary_tv.setVisibility(View.VISIBLE);
		}else{
			summary_tv.setVisibility(View.GONE);
		}
		getFansCount(user.getUserId());
	}

	private void getFansCount(String userId) {
		String url = UrlUtils.url("user_getPersonalDataNum");
		Map<String, String> params = new HashMap<String, String>();
		params.put("USERID", userId);
		getData(CommonMenuActivity.this, url, params, 12, false);
	}
	
	/**
	 * 没有关注信息， 显示提示信息
	 * */
	private void showNoTeams() {
		// Resets the first slot to the add prompt and hides the second slot and its divider; the
		// first slot takes the special list color only when listbg is set, and otherwise keeps its
		// current background.
		first_id=null;second_id=null;// 关注无信息
		isNoTeam =true; 
		iv_first.setImageResource(R.drawable.tianjiazhudui_icon);// 队伍图标
		tv_first.setText("点我一下，有惊喜哦~");// 关注提示信息
		if(listbg!=null && !"".equals(listbg)){
			setBgColors(rl_first,listbg);
		}
		iv_first_show.setVisibility(View.GONE);
		rl_second.setVisibility(View.GONE);
		v_team.setVisibility(View.GONE);
	}
	/**
	 * 显示关注球队信息
	 * @param teams
	 */
	private void showSelectClubs(List<TClub> teams) {
		// Only the first two clubs of the list are shown. A slot whose id equals the special
		// club's id gets a dark background and the check mark; any other slot uses listbg when
		// set, else the default blue.
		if(teams!=null && teams.size()>0){// 关注有信息
			isNoTeam = false;
			TClub tClub = teams.get(0);
    		first_name = tClub.getClubName();
    		first_id = tClub.getClubId();
    		select_name.add(first_name);
    		tv_first.setText(first_name);
    		DownloadPicUtils.matchDownloadImage(tClub.getLogoAddress(),iv_first);// 显示关注队伍LOGO
    		if(specialId!=null&&!"".equals(specialId)&&specialId.equals(first_id)){// 是专队
    			rl_first.setBackgroundColor(Color.parseColor("#70464646"));
    			iv_first_show.setVisibility(View.VISIBLE);
    		}else{
    			if(listbg!=null && !"".equals(listbg)){
    				setBgColors(rl_first,listbg);
    			}else{
    				rl_first.setBackgroundColor(Color.parseColor("#555080D8"));
    			}
    			iv_first_show.setVisibility(View.GONE);
    		}
    		// With one club, second_id is cleared so the second slot's click handler sends
    		// nothing.
    		if(teams.size()>1){// 关注包括第二个球队
    			TClub tClub2 = teams.get(1);
        		second_name = tClub2.getClubName();
        		second_id = tClub2.getClubId();
        		select_name.add(second_name);
        		v_team.setVisibility(View.VISIBLE);
        		rl_second.setVisibility(View.VISIBLE);
        		tv_second.setText(second_name);
        		
        		if(specialId!=null&&!"".equals(specialId)&&specialId.equals(second_id)){// 是专队
        			rl_second.setBackgroundColor(Color.parseColor("#70464646"));
        			iv_second_show.setVisibility(View.VISIBLE);
        		}else{
        			if(listbg!=null && !"".equals(listbg)){
        				setBgColors(rl_second,listbg);
        			}else{
        				rl_second.setBackgroundColor(Color.parseColor("#555080D8"));
        			}
        			iv_second_show.setVisibility(View.GONE);
        		}
        		DownloadPicUtils.matchDownloadImage(tClub2.getLogoAddress(),iv_second);
    		}else{
    			second_id=null;// 关注无第二个球队
        		v_team.setVisibility(View.GONE);
    			rl_second.setVisibility(View.GONE);
    		}
		}else{
			showNoTeams();
		}
	}
	
	
	/**
	 * 显示图片内容
	 * @param tSpecial
	 */
	private void showSpecialBg(TClub tSpecial) {
		// A special club supplies the background image from its stored address; without one the
		// bundled drawable is used. Colors follow in showColors either way.
		if(tSpecial !=null){//专队
			DownloadPicUtils.homeDownloadImage(tSpecial.getBackground(), iv_bg);
		}else{// 非专队
			iv_bg.setImageResource(R.drawable.shike_leftnav_bg);
		}
		showColors(tSpecial);
	}
	
	/*** 颜色设置 **/
	private void showColors(TClub team) {
		// A special club supplies every drawer color as an "r,g,b,alpha" string and keeps listbg
		// for the team slots; without one, listbg is cleared and fixed ARGB hex colors are
		// applied. The default branch does not paint rl_second, which shows only when a second
		// club exists.
		if(team!=null){
			listbg=team.getListbg();
			DownloadPicUtils.homeDownloadImage(team.getTopAddress(), iv_top);//LOGO
			setBgColors(ll_bottom,team.getBottombg());//底部
			setBgColors(rl_fans,team.getUserbottombg());//用户部分
			setBgColors(rl_person,team.getListbg());
			setBgColors(rl_collect,team.getListbg());//收藏
			setBgColors(rl_skzq,team.getListbg());//设置专队
			setBgColors(rl_first,team.getListbg());
			setBgColors(rl_second,team.getListbg());
			setBgColors(rl_mall,team.getListbg());
			setBgColors(rl_games,team.getListbg());
			setBgColors(rl_login,team.getListbg());
			setBgColors(v_mall,team.getLinebg());
			setBgColors(v_line1,team.getLinebg());//线条
			setBgColors(v_team,team.getLinebg());//线条
		}else{
			listbg=null;
			iv_top.setImageResource(R.drawable.toplogo_main_skzq);//LOGO
			ll_bottom.setBackgroundColor(Color.parseColor("#0D3B8F"));
			rl_fans.setBackgroundColor(Color.parseColor("#2201286C"));
			rl_person.setBackgroundColor(Color.parseColor("#555080D8"));
			rl_collect.setBackgroundColor(Color.parseColor("#555080D8"));
			rl_skzq.setBackgroundColor(Color.parseColor("#555080D8"));
			rl_first.setBackgroundColor(Color.parseColor("#555080D8"));
			rl_mall.setBackgroundColor(Color.parseColor("#555080D8"));
			rl_games.setBackgroundColor(Color.parseColor("#555080D8"));
			rl_login.setBackgroundColor(Color.parseColor("#555080D8"));
			v_mall.setBackgroundColor(Color.parseColor("#20000000"));
			v_line1.setBackgroundColor(Color.parseColor("#20000000"));//线条
			v_team.setBackgroundColor(Color.parseColor("#20000000"));//线条
		}
	}
	
	/**
	 * 设置背景色，格式为 "r,g,b,alpha"，alpha 取 0~1
	 ***/
	private void setBgColors(View bgView,String rgba) {
		// Expects at least four comma-separated parts, the first three integers and the fourth a
		// decimal alpha from 0 to 1 that is scaled to 0–255; for example "255,0,0,0.5" gives alpha
		// (int)(0.5*255)=127 with red 255. A parse error is thrown to the caller.
		String[] bg_colors=rgba.split(",");
		int rgb=Color.argb((int) (Double.parseDouble(bg_colors[3])*255), Integer.parseInt(bg_colors[0]), Integer.parseInt(bg_colors[1]), Integer.parseInt(bg_colors[2]));
		bgView.setBackgroundColor(rgb);
	}
	
	
	@Override 
	 protected void onResume() {
		 super.onResume();
		// The user is read again on every resume, so a login or logout done on another screen
		// shows up in the drawer here.
		user = UserUtils.getUserInfo(getApplicationContext());//用户信息
		if (user != null) {// 如果已登录
			showUserInfos();
		}else{
			rl_logined.setVisibility(View.GONE);
			rl_collect.setVisibility(View.GONE);
			rl_login.setVisibility(View.VISIBLE);
		}
	 }
}
