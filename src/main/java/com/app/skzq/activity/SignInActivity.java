/*
 * Shows a daily sign-in screen for an event: a calendar grid covering the event's start to end
 * dates, a list of the matches on a chosen day, a sign-in button and a button that opens the
 * circle screen. onCreate reads the event, sign settings, the user's sign record and a timestamp
 * from the Intent, builds the calendar cells and the current streak, and requests the first day's
 * matches. Server replies come back through updateUI or updateUINoData, keyed by task number: 1
 * sign-in, 2 matches, 3 circle details, 4 membership check. Sign-in first fetches network time on
 * a background thread, then the handler sends the request on the main thread. Opening the circle
 * waits until two replies have been counted in jumpState.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.MySignin;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TEasyMatch;
import com.app.skzq.bean.TFind;
import com.app.skzq.bean.TPostBar;
import com.app.skzq.bean.TSign;
import com.app.skzq.bean.TUser;
import com.app.skzq.bean.TUserCard;
import com.app.skzq.bean.TUserSign;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.LoadingDialog;
import com.app.skzq.view.NoScrollGridView;
import com.app.skzq.view.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * 签到
 */
@SuppressLint("InflateParams")
public class SignInActivity extends CommonActivity implements View.OnClickListener {
	private TFind find;//当前活动
	private TSign sign;//当前签到活动
	private TUserSign userSign;//当前用户签到信息
	private TUser tUser;
	
	private NoScrollGridView calendar_nsGrid;//签到日历
	private List<MySignin> ms_list;//签到日历数据集合
	/**
	 * Starts as the day before the event start, and the calendar loop moves it forward one day per
	 * cell, so after the loop it holds the end date.
	 */
	private String date;
	private String lastMonth;//上个年月
	private NoScrollListView match_nsList;//赛程数据
	private TextView matchDate_tv;//赛程日期
	private String matchDate;//赛程日期
	private List<TEasyMatch> matchArray;
	private TextView continuous_text;//签到连续天数提醒 
	private Button circle_btn;//进入圈子
	private LinearLayout signIn_linear;//签到
	private ImageView signIn_image;//签到图标
	private Toast mToast;//提示信息
	private String signStr;//用户签到信息
	private String[] signStrSp;//用户签到信息切割后
	/**
	 * Counts consecutive "1" entries going back from today's index in the user's record, and goes
	 * up by one after a successful sign-in.
	 */
	private int continuous = 0;//连续签到天数
	/**
	 * Bonus points from the continuity table whose day count equals continuous+1; stays null when
	 * no tier matches.
	 */
	private String deservedIntegral;//此次签到应得积分
	private int getOfIntegral = 0;//本次实际获得积分
	
	private CalendarAdapter calendarAdapter;
	private MatchAdapter matchAdapter;
	private TPostBar postBar;
	private String attention;//是否关注此圈 yes:已加入 no未加入
	/**
	 * Counts the replies for tasks 3 and 4, plus the shortcuts taken when a request is not needed;
	 * at 2 the circle is opened or an error is shown, and it is reset to 0 afterwards.
	 */
	private int jumpState=0;
	private HashMap<String, String> signInMap = null;
	
	private HashMap<String, String> joinMap;
	private HashMap<String, String> matchMap;
	private HashMap<String, String> circleMap;
	private LoadingDialog dialog;
	
	/**
	 * Comes from the Intent, or -1 if absent, and is replaced by network time before each sign-in
	 * attempt.
	 */
	private long nowTime = -1;//当前时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_signin);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		find = (TFind) intent.getSerializableExtra("find");
		sign = (TSign) intent.getSerializableExtra("sign");
		userSign = (TUserSign) intent.getSerializableExtra("userSign");
		nowTime = intent.getLongExtra("nowTime", -1);
		// Starting one day early makes the first getDayAfter call in the calendar loop yield the
		// start date itself.
		date=DateFormatUtils.getDayBefore(DateFormatUtils.getDateString(find.getStartDate()));
		tUser = UserUtils.getUserInfo(getApplicationContext());
		
		initView();
	}
	
	private void initView() {
		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText("签到");
		
		TextView explain_tv = (TextView) findViewById(R.id.signIn_explain_tv);
		calendar_nsGrid = (NoScrollGridView) findViewById(R.id.signIn_calendar_nsGrid);
		match_nsList = (NoScrollListView) findViewById(R.id.signIn_match_nsList);
		signIn_linear = (LinearLayout) findViewById(R.id.signIn_signIn_linear);
		signIn_image = (ImageView) findViewById(R.id.signIn_signIn_image);
		continuous_text = (TextView) findViewById(R.id.signIn_continuous_text);
		circle_btn = (Button) findViewById(R.id.signIn_circle_btn);
		matchDate_tv = (TextView) findViewById(R.id.signIn_matchDate_tv);
		
		
		// Picks the first day to list matches for: the start date before the event, the end date
		// after it, otherwise the day of nowTime.
		if(nowTime < find.getStartDate().getTime()){//未开始
			matchDate = DateFormatUtils.getDateString(find.getStartDate());
		}else if(nowTime > find.getEndDate().getTime()) {//已结束
			matchDate = DateFormatUtils.getDateString(find.getEndDate());
		}else{//进行中
			matchDate = DateFormatUtils.getDateString(new Date(nowTime));
		}
		
		//当日赛程
		matchMap = new HashMap<String, String>();
		matchMap.put("LEAGUEID", sign.getLeagueId());
		matchMap.put("MATCHDATE", matchDate);
		getData(this, UrlUtils.url("match_getMatchWithSign"), matchMap, 2, false);
		matchDate_tv.setText(matchDate);
		
		circle_btn.setOnClickListener(this);
		
		// The continuity setting holds "days#points" tiers separated by "|"; the date summary
		// holds one label flag per event day, and empty entries mean no label.
		String[] explain_split = sign.getContinuityIntegral().split("\\|");
		String[] sign_split = sign.getDateSummary().split("\\|");
		ms_list = new ArrayList<MySignin>();
		// findDays is the span from start to end, and the loop below is inclusive, so a 1st-to-3rd
		// event gives findDays 2 and three cells; days is today's offset from the start, which is
		// also today's index in the sign record.
		int findDays = Days.daysBetween(new DateTime(DateFormatUtils.getFormatDate(find.getStartDate())), new DateTime(DateFormatUtils.getFormatDate(find.getEndDate()))).getDays();
		int days = Days.daysBetween(new DateTime(DateFormatUtils.getFormatDate(find.getStartDate())), new DateTime(DateFormatUtils.getFormatDate(new Date(nowTime)))).getDays();
		for (int i = 0; i <= findDays; i++) {
			MySignin mySignin = new MySignin();
			date = DateFormatUtils.getDayAfter(date);
			String[] date_split = date.split("-");
			mySignin.setYears(date_split[0]);
			mySignin.setMonth(date_split[1]);
			mySignin.setDay(date_split[2]);
			// Days past the end of the summary, or with an empty entry, keep a null flag, so their
			// cell shows no label.
			if (i < sign_split.length) {
				if(!sign_split[i].isEmpty())
					mySignin.setFlag(sign_split[i]);
			}
			ms_list.add(mySignin);
		}
		
		// The record holds one entry per event day, "1" for signed, and String.split drops the
		// trailing empty piece left by the final "|". Walking back from today, an unsigned today
		// is skipped so yesterday's streak still counts, and the first other gap stops the walk.
		// For example, "1|1|0|1|1|0" with days 5 skips index 5, counts indices 4 and 3, and stops
		// at 2, so continuous is 2. A record no longer than days leaves continuous at 0.
		if(userSign!=null){
			signStr = userSign.getSign();
			signStrSp = signStr.split("\\|");
			if(signStrSp.length>days){
				for (int i = days; i >= 0; i--) {//判断连续签到天数
					if(signStrSp[i].equals("1")){
						continuous++;
					}else{
						if(i == days)
							continue;
						else
							break;
					}
				}
			}
		}
		
		// For example, "3#5|7#10" reads "连续签到3天额外+5积分、7天+10积分", and with continuous 2 the 3-day
		// tier matches, so deservedIntegral becomes "5".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < explain_split.length; i++) {
			String[] split = explain_split[i].split("#");
			if(i==0){
				sb.append("连续签到" + split[0] + "天额外+"+ split[1] +"积分");
			}else{
				sb.append("、" + split[0] + "天+"+ split[1] +"积分");
			}
			if((continuous+1) == Integer.parseInt(split[0]))//此次签到应得积分
				deservedIntegral = split[1];
		}
		explain_tv.setText(sb.toString());
		
		signIn_linear.setOnClickListener(this);
		
		// Same exit path as the hardware back key: the updated record is returned as result 1 only
		// when points were earned in this visit.
		commonTitle_back_iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(getOfIntegral!=0){
            		Intent intent = new Intent(SignInActivity.this,LuckyDrawActivity.class);
            		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("userSign", userSign);
                    setResult(1, intent);
            	}
            	finish();
            }
        });
		
		// The adapter receives today's index so that today's cell can set the streak text and the
		// sign-in button state.
		calendarAdapter = new CalendarAdapter(days);
		calendar_nsGrid.setAdapter(calendarAdapter);
		
		//日历点击
		calendar_nsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MySignin mySignin = ms_list.get(position);
				// Rebuilds the yyyy-MM-dd string from the cell's parts and fetches that day's
				// matches again under task 2.
				matchDate = (new StringBuilder())
						.append(mySignin.getYears()).append("-")
						.append(mySignin.getMonth()).append("-")
						.append(mySignin.getDay()).toString();
				matchMap.put("MATCHDATE", matchDate);
				matchDate_tv.setText(matchDate);
				getData(SignInActivity.this, UrlUtils.url("match_getMatchWithSign"), matchMap, 2,true);
			}
		});
		
		//赛程点击
		match_nsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SignInActivity.this,MatchDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            // List positions line up with matchArray because MatchAdapter renders the same
	            // list.
	            intent.putExtra("match", matchArray.get(position));
	            startActivity(intent);
			}
		});
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		switch (whichtask) {
		case 1:// 签到
			ReturnData ret = JSON.parseObject(result, ReturnData.class);
			switch (ret.getRETURN_CODE()) {
			case "0001":
				// On success, DATA carries the points earned under "integral" and the won cards as
				// a JSON array under "card".
				JSONObject jsonObject = JSON.parseObject(ret.getDATA());
				getOfIntegral=Integer.parseInt(jsonObject.getString("integral"));
				// Adds the earned points to the cached user and saves it as JSON under "user" in
				// shared preferences, so the stored total matches the server.
				if(tUser!=null){//更新当前用户积分。
					int mIntegral = tUser.getIntegral() + getOfIntegral;
					tUser.setIntegral(mIntegral);
					String jsonUser = JSONObject.toJSONString(tUser);
					SharedPreferencesUtil.save(getApplicationContext(), "user", jsonUser);
				}
				List<TUserCard> cards = JSON.parseArray(jsonObject.getString("card"), TUserCard.class);
				if(cards!=null&&cards.size()!=0){
					//跳转抽中卡片页面
					Intent cardLuckDrawIntent = new Intent(SignInActivity.this,DialogLuckDrawCardActivity.class);
					cardLuckDrawIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					for (int i = 0; i < cards.size(); i++) {
						// Each card goes into its own extra named "card0", "card1" and so on, in
						// list order.
						cardLuckDrawIntent.putExtra("card"+i, cards.get(i));
					}
					startActivity(cardLuckDrawIntent);
				}else{
					System.out.println("签到:card-null");
				}
				
				// Recomputed with nowTime, which is now the network time fetched just before the
				// request.
				int days = Days.daysBetween(new DateTime(DateFormatUtils.getFormatDate(find.getStartDate())), new DateTime(DateFormatUtils.getFormatDate(new Date(nowTime)))).getDays();
				StringBuilder sb = new StringBuilder();
				// A first sign-in writes "0|" for each earlier day and "1|" for today, so days 2
				// gives "0|0|1|".
				if(userSign==null){
					userSign = new TUserSign();
					for (int i = 0; i <= days; i++) {
						if(i != days){
							sb.append("0|");
						}else{
							sb.append("1|");
						}
					}
					signStrSp = sb.toString().split("\\|");
				}else{
					// A record that does not reach today's index yet is first filled up with "0"
					// (not signed) for the missing days, then today is marked. The string is
					// rebuilt with a trailing "|", the same as in the first-time case.
					if(signStrSp.length<=days){
						int length = signStrSp.length;
						signStrSp = Arrays.copyOf(signStrSp, days+1);
						// The fill stops before index days, which is set to "1" next; with old
						// length 2 and days 4, indices 2 and 3 become "0" and index 4 becomes "1".
						Arrays.fill(signStrSp, length, days, "0");
					}
					signStrSp[days] = "1";
					for (int i = 0; i < signStrSp.length; i++) {
						sb.append(signStrSp[i]+"|");
					}
				}
				// The streak and getOfIntegral are updated before the refresh, so today's cell
				// shows the new count and the points earned.
				continuous++;
				calendarAdapter.notifyDataSetChanged();
				signIn_linear.setBackgroundResource(R.drawable.signin_already_btn);
				signIn_image.setImageResource(R.drawable.signin_already_icon);
				mToast = ToastUtil.ToastActivity(mToast, "签到成功", this);
				userSign.setSign(sb.toString());
				break;
			case "0022":
				// Every non-success code makes the button clickable again, since onClick disabled
				// it before the request.
				signIn_linear.setClickable(true);
				mToast = ToastUtil.ToastActivity(mToast, "活动未开始", this);
				break;
			case "0023":
				signIn_linear.setClickable(true);
				mToast = ToastUtil.ToastActivity(mToast, "活动已结束", this);
				break;
			case "0028":
				signIn_linear.setClickable(true);
				mToast = ToastUtil.ToastActivity(mToast, "今天已签到", this);
				break;
			default:
				signIn_linear.setClickable(true);
				mToast = ToastUtil.ToastActivity(mToast, "签到失败", this);
				System.out.println("RETURN_CODE():" + ret.getRETURN_CODE());
			}
			break;
		case 2:
			ReturnData matchRet = JSON.parseObject(result, ReturnData.class);
			switch (matchRet.getRETURN_CODE()) {
			case "0001":
				matchArray = JSON.parseArray(matchRet.getDATA(), TEasyMatch.class);
				// The adapter reads the matchArray field directly, so replacing the list and
				// calling notifyDataSetChanged is enough after the first load.
				if(matchAdapter==null){
					matchAdapter = new MatchAdapter();
					match_nsList.setAdapter(matchAdapter);
				}else{
					matchAdapter.notifyDataSetChanged();
				}
				if(matchArray.size()==0){
					mToast = ToastUtil.ToastActivity(mToast, "当天无赛程", this);
				}
				break;
			default:
				// matchArray is only cleared once an adapter exists, because before the first
				// successful load the list was never assigned.
				if(matchAdapter!=null){
					matchArray.clear();
					matchAdapter.notifyDataSetChanged();
				}
				mToast = ToastUtil.ToastActivity(mToast, "获取赛程失败,请重试", this);
				System.out.println("RETURN_CODE():" + matchRet.getRETURN_CODE());
				break;
			}
			break;
		case 3:
			ReturnData postBarRet = JSON.parseObject(result, ReturnData.class);
			// This reply is counted whatever its code; the jump happens only if the other reply
			// has also arrived.
			jumpState++;
			switch (postBarRet.getRETURN_CODE()) {
			case "0001":
				postBar = JSON.parseObject(postBarRet.getDATA(), TPostBar.class);
				if(jumpState==2)
					handler.sendEmptyMessage(2);
				break;
			default:
				if(jumpState==2){
					dialog.dismiss();
					mToast = ToastUtil.ToastActivity(mToast, "获取相关话题失败", this);
					jumpState = 0;
				}
				System.out.println("RETURN_CODE():" + postBarRet.getRETURN_CODE());
				break;
			}
			break;
		case 4:
			ReturnData checkRet = JSON.parseObject(result, ReturnData.class);
			jumpState++;
			switch (checkRet.getRETURN_CODE()) {
			// "0011" records the user as a member, "0001" and any other code as not a member; in
			// every case the jump still needs the circle details to have loaded.
			case "0001":
				attention = "no";
				if(jumpState==2){
					if(postBar==null){
						dialog.dismiss();
						mToast = ToastUtil.ToastActivity(mToast, "获取相关话题失败", this);
						jumpState = 0;
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				break;
			case "0011":
				attention = "yes";
				if(jumpState==2){
					if(postBar==null){
						dialog.dismiss();
						mToast = ToastUtil.ToastActivity(mToast, "获取相关话题失败", this);
						jumpState = 0;
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				break;
			default:
				attention = "no";
				if(jumpState==2){
					if(postBar==null){
						dialog.dismiss();
						mToast = ToastUtil.ToastActivity(mToast, "获取相关话题失败", this);
						jumpState = 0;
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				break;
			}
			break;
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		// Handles requests that came back without data, keeping the same counting rules as
		// updateUI.
		switch (whichtask) {
		case 1:
			signIn_linear.setClickable(true);
			mToast = ToastUtil.ToastActivity(mToast, "签到失败", this);
			break;
		case 2:
			if(matchAdapter!=null){
				matchArray.clear();
				matchAdapter.notifyDataSetChanged();
			}
			mToast = ToastUtil.ToastActivity(mToast, "获取赛程失败", this);
			break;
		case 3:
			// With no details loaded, postBar stays null, so reaching a count of 2 here always
			// ends in the error toast.
			jumpState++;
			if(jumpState==2){
				dialog.dismiss();
				mToast = ToastUtil.ToastActivity(mToast, "获取相关话题失败", this);
				jumpState = 0;
			}
			break;
		case 4:
			jumpState++;
			attention = "no";
			if(jumpState==2){
				if(postBar==null){
					dialog.dismiss();
					mToast = ToastUtil.ToastActivity(mToast, "获取相关话题失败", this);
					jumpState = 0;
				}else{
					handler.sendEmptyMessage(2);
				}
			}
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	// Checks the network time against the event window; outside it the button is
                	// enabled again and no request is sent.
                	if(nowTime < find.getStartDate().getTime()){//未开始
                		signIn_linear.setClickable(true);
                		mToast = ToastUtil.ToastActivity(mToast, "活动未开始,敬请期待", SignInActivity.this);
                	}else if(nowTime > find.getEndDate().getTime()){//已结束
                		signIn_linear.setClickable(true);
                		mToast = ToastUtil.ToastActivity(mToast, "活动已结束,请期待我们下次活动", SignInActivity.this);
                	}else{//进行中
                		//签到
                        if(signInMap==null){
                        	// Built once and reused for later taps; USERID is added only when a
                        	// user exists, and onClick already requires one.
                        	signInMap = new HashMap<String, String>();
                        	if(tUser!=null)
                        		signInMap.put("USERID", tUser.getUserId());
                        	signInMap.put("SIGNID", sign.getSignId());
                        	signInMap.put("STARTDATE", DateFormatUtils.getDateTimeSecondsString(find.getStartDate()));
                        	signInMap.put("ENDDATE", DateFormatUtils.getDateTimeSecondsString(find.getEndDate()));
                        }
                        getData(SignInActivity.this, UrlUtils.url("sign_updateUserIntegral"), signInMap, 1,true);
                	}
                    break;
                case 2:// 进入圈子
                	dialog.dismiss();
                	// Resets the counter so the next tap on the circle button starts counting from
                	// zero.
                	jumpState = 0;
                	startActivity(new Intent(SignInActivity.this, MainCircleActivity.class));
                    break;
            }
        }
    };

	/**活动日历*/
	private class CalendarAdapter extends BaseAdapter {
		/**
		 * Today's index, used to decide which cell sets the streak text and the button state.
		 */
		int days;

		public CalendarAdapter(int days) {
			super();
			this.days = days;
		}

		@Override
		public int getCount() {
			return ms_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				convertView = LayoutInflater.from(SignInActivity.this).inflate(R.layout.item_signin_calendar, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.initView(position);
			return convertView;
		}

		private class ViewHolder{
			private TextView day_text,month_text;
			private RelativeLayout bg_relative;
			private ImageView flag_image;
			
			public ViewHolder(View convertView) {
				bg_relative = (RelativeLayout) convertView.findViewById(R.id.itemSigninCalendar_bg_relative);
				month_text = (TextView) convertView.findViewById(R.id.itemSigninCalendar_month_text);
				day_text = (TextView) convertView.findViewById(R.id.itemSigninCalendar_day_text);
				flag_image = (ImageView) convertView.findViewById(R.id.itemSigninCalendar_flag_image);
			}
			
			private void initView(int position) {
				MySignin mySignin = ms_list.get(position);
				day_text.setText(mySignin.getDay());
				
				boolean isSign = false;
				// Without a record, every bound cell writes the same text showing the single-day
				// points.
				if(userSign==null){
					continuous_text.setText("已连续签到"+continuous+"天 可获得"+sign.getSingleIntegral()+"积分");//可获得X积分
				}else{
					// Positions past the end of the record get no background; only today's
					// position there updates the streak text.
					if(position < signStrSp.length){//是否在当前活动时间内
						if(signStrSp[position].equals("0")){//0未签  1已签
							bg_relative.setBackgroundResource(R.drawable.bg_signin_calendar_not);
							if(position == days){
								if(deservedIntegral==null){
									continuous_text.setText("已连续签到"+continuous+"天 可获得"+sign.getSingleIntegral()+"积分");//可获得X积分
								}else{
									continuous_text.setText("已连续签到"+continuous+"天 今天可额外获得"+deservedIntegral+"积分");//可获得X积分
								}
							}
						}else if(signStrSp[position].equals("1")){
							isSign = true;
							bg_relative.setBackgroundResource(R.drawable.bg_signin_calendar_yet);
							if(position == days){
								if(getOfIntegral!=0){
									continuous_text.setText("已连续签到"+continuous+"天 获得"+getOfIntegral+"积分");//已连续3天,获得X积分
								}else{
									continuous_text.setText("已连续签到"+continuous+"天");//已连续3天
								}
								// When today is already signed, binding today's cell disables the
								// button and shows the already-signed look, which is how a
								// returning user sees the signed state.
								signIn_linear.setClickable(false);
								signIn_linear.setBackgroundResource(R.drawable.signin_already_btn);
								signIn_image.setImageResource(R.drawable.signin_already_icon);
							}
						}
					}else if(position == days){
						continuous_text.setText("已连续签到"+continuous+"天 可获得"+sign.getSingleIntegral()+"积分");
					}
				}
				
				// Flags "1" to "5" choose the round label image, and "5" also switches the cell
				// background by signed state; any other non-empty flag sets no image but still
				// makes the image view visible.
				if(mySignin.getFlag()!=null&&!mySignin.getFlag().isEmpty()){
					switch (mySignin.getFlag()) {
					case "1":
						flag_image.setImageResource(R.drawable.signin_calendar_labelgroupgame);//小组赛
						break;
					case "2":
						flag_image.setImageResource(R.drawable.signin_calendar_label81);//8选1
						break;
					case "3":
						flag_image.setImageResource(R.drawable.signin_calendar_label41);//4选1
						break;
					case "4":
						flag_image.setImageResource(R.drawable.signin_calendar_labelsemifinals);//半决赛
						break;
					case "5":
						flag_image.setImageResource(R.drawable.signin_calendar_labelfinals);//决赛
						if(isSign)
							bg_relative.setBackgroundResource(R.drawable.bg_signin_calendar_labelfinals_yet);
						else
							bg_relative.setBackgroundResource(R.drawable.bg_signin_calendar_labelfinals_not);
						break;
					}
					flag_image.setVisibility(View.VISIBLE);
				}else{
					flag_image.setVisibility(View.GONE);
				}

				// The month label is shown on the first cell and wherever a cell's month differs
				// from lastMonth, which is the month of the most recently bound cell; a leading
				// zero is dropped, so "06" shows "6月".
				if (position == 0) {//第一个格子
					lastMonth = mySignin.getMonth();
					if(lastMonth.charAt(0)=='0'){
						month_text.setText(lastMonth.substring(1)+"月");
					}else{
						month_text.setText(lastMonth+"月");
					}
				} else {
					if (mySignin.getMonth().equals(lastMonth)) {
						month_text.setVisibility(View.GONE);
					} else {
						lastMonth = mySignin.getMonth();
						if(lastMonth.charAt(0)=='0'){
							month_text.setText(lastMonth.substring(1)+"月");
						}else{
							month_text.setText(lastMonth+"月");
						}
					}
				}
			}
			
		}
		
	}

	/**赛程*/
	private class MatchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// This adapter is only created after matchArray has been assigned by a successful task
			// 2 reply.
			return matchArray.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				convertView=LayoutInflater.from(SignInActivity.this).inflate(R.layout.item_signin_match, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.initView(position);
			return convertView;
		}
		
		private class ViewHolder{
			private TextView startTime_tv,homeTeamName_tv,guestTeamName_tv,leagueName_tv;
			private ImageView homeTeamLogo_iv,guestTeam_iv;
			
			public ViewHolder(View convertView) {
				startTime_tv=(TextView) convertView.findViewById(R.id.itemSignInMatch_startTime_tv);
				homeTeamLogo_iv=(ImageView) convertView.findViewById(R.id.itemSignInMatch_homeTeamLogo_iv);
				guestTeam_iv=(ImageView) convertView.findViewById(R.id.itemSignInMatch_guestTeam_iv);
				homeTeamName_tv=(TextView) convertView.findViewById(R.id.itemSignInMatch_homeTeamName_tv);
				guestTeamName_tv=(TextView) convertView.findViewById(R.id.itemSignInMatch_guestTeamName_tv);
				leagueName_tv=(TextView) convertView.findViewById(R.id.itemSignInMatch_leagueName_tv);
			}

			private void initView(int position) {
				TEasyMatch match = matchArray.get(position);
				DownloadPicUtils.matchDownloadImage(match.getLogoAddress(), homeTeamLogo_iv);
				DownloadPicUtils.matchDownloadImage(match.getToLogoAddress(), guestTeam_iv);
				// The start time is shown with fixed text for Beijing time around the formatted
				// time of the match date.
				startTime_tv.setText("北京时间"+DateFormatUtils.getTimeString(match.getMatchDate())+"开始");
				homeTeamName_tv.setText(match.getTeamName());
				guestTeamName_tv.setText(match.getToTeamName());
				// Matches in the league named "欧洲杯" show the name alone; other leagues add the
				// round, such as "第5轮", when rounds is set.
				if (match.getLeagueName().equals("欧洲杯")) {
					leagueName_tv.setText(match.getLeagueName());
				} else if (match.getRounds() != null && !match.getRounds().isEmpty()) {
					leagueName_tv.setText(match.getLeagueName()+ "第" + match.getRounds() + "轮");
				} else {
					leagueName_tv.setText(match.getLeagueName());
				}
			}
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signIn_signIn_linear://签到
			if(tUser==null){
				mToast = ToastUtil.ToastActivity(mToast, "您还没有登录,请返回登录", this);
			}else{
				// Disabled before the background work so repeated taps send no second request; the
				// failure paths re-enable it.
				signIn_linear.setClickable(false);
				new Thread(){
					public void run() {
						// Network time is fetched off the main thread, and message 1 continues the
						// sign-in on the UI thread with the new nowTime.
						nowTime = DateFormatUtils.getNetworkTime();
						handler.sendEmptyMessage(1);
					};
				}.start();
			}
			break;
		case R.id.signIn_circle_btn://进入圈子
			// Two pieces are needed before opening the circle: the membership check and the circle
			// details. A signed-out user counts as a non-member without a request, and cached
			// details count without a request, so a signed-out user with cached details reaches 2
			// at once.
			dialog = new LoadingDialog(this);
			//检测是否加入圈子
			if(tUser==null){
				attention = "no";
				jumpState++;
			}else{
				if(joinMap==null){
					joinMap = new HashMap<String, String>();
					joinMap.put("POSTBARID", sign.getPostBarId());
					if(tUser!=null)
						joinMap.put("USERID", tUser.getUserId());
				}
				getData(this, UrlUtils.url("postBar_checkUserPostBar"), joinMap, 4, false);
			}
			if(postBar==null){
				//圈子详情
				if(circleMap==null){
					circleMap = new HashMap<String, String>();
					circleMap.put("POSTBARID", sign.getPostBarId());
				}
				getData(this, UrlUtils.url("postBar_getTPostBar"), circleMap, 3, false);
			}else{
				jumpState++;
				if(jumpState==2)
					handler.sendEmptyMessage(2);
			}
			break;
		}
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// For the back key the result is set as in the title-bar handler and the screen finishes;
    	// the method returns false for every key.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if(getOfIntegral!=0){
    			Intent intent = new Intent(SignInActivity.this,LuckyDrawActivity.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("userSign", userSign);
                setResult(1, intent);
    		}
    		finish();
		}
		return false;
   	}
    
    @Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking under the page name "签到" starts here and ends in onPause.
		MobclickAgent.onPageStart("签到");
		MobclickAgent.onResume(this);
	};
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("签到");// 保持 onPageEnd 在onPause 之前调用,因为 onPause中会保存信息.(友盟)
		MobclickAgent.onPause(this);
	};
	
}
