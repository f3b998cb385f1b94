/*
 * Shows a sign-in lottery event passed in as a TFind and lets the logged-in user sign in or draw a
 * prize. onCreate reads the event, its state (0 not started, 1 running, 2 ended) and the server
 * time, then loadSign asks for the TSign and the user's TUserSign. Server results are handled in
 * updateUI and updateUINoData, switched on the task number given to getData. Drawing and signing
 * in need sign to be loaded first, so each button reloads it when it is absent. onResume re-reads
 * the stored user to refresh the points line and to fetch sign data after a login.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TFind;
import com.app.skzq.bean.TSign;
import com.app.skzq.bean.TUser;
import com.app.skzq.bean.TUserCard;
import com.app.skzq.bean.TUserPrize;
import com.app.skzq.bean.TUserSign;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 签到抽奖活动
 */
public class LuckyDrawActivity extends CommonActivity implements View.OnClickListener {
	//任务编号
	private static final int GET_SIGN = 1; //签到活动信息
	private static final int LUCK_DRAW = 2; //抽奖

	private TFind find; //当前活动
	private int activityState; //0未开始 1进行中 2已结束
	private long nowTime;
	private TSign sign; //签到活动
	private TUserSign userSign; //用户签到信息
	private TUser user;

	private TextView integral_tv;
	private TextView result_tv;
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_luckydraw);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		find = (TFind) intent.getSerializableExtra("find");
		// A missing state extra counts as running (1), and nowTime falls back to the device clock.
		activityState = intent.getIntExtra("activityState", 1);
		nowTime = intent.getLongExtra("nowTime", System.currentTimeMillis());
		// This is null when nobody is logged in; onClick and onResume check for that.
		user = UserUtils.getUserInfo(getApplicationContext());

		initView();
		loadSign();
	}

	private void initView() {
		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText(find.getTitle());
		commonTitle_right_tv.setText("中奖记录");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setOnClickListener(this);

		DownloadPicUtils.homeDownloadImage(find.getImgAddress(), (ImageView) findViewById(R.id.luckyDraw_image));
		((TextView) findViewById(R.id.luckyDraw_time_tv)).setText("活动期限:" + DateFormatUtils.getDateString(find.getStartDate()) + " ~ " + DateFormatUtils.getDateString(find.getEndDate()));
		integral_tv = (TextView) findViewById(R.id.luckyDraw_integral_tv);
		result_tv = (TextView) findViewById(R.id.luckyDraw_result_tv);
		findViewById(R.id.luckyDraw_signIn_btn).setOnClickListener(this);
		findViewById(R.id.luckyDraw_draw_btn).setOnClickListener(this);
	}

	/** 获取签到活动及用户签到信息 */
	private void loadSign() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("FINDID", find.getFindId());
		// USERID is sent only when logged in, so a guest still gets the event itself.
		if (user != null) map.put("USERID", user.getUserId());
		getData(this, UrlUtils.url("sign_getSign"), map, GET_SIGN, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.luckyDraw_signIn_btn: //签到
			// Sign data may still be loading or may have failed, so a tap retries the request
			// instead of opening the sign-in screen.
			if (sign == null) {
				loadSign();
			} else {
				Intent intent = new Intent(this, SignInActivity.class);
				intent.putExtra("find", find);
				intent.putExtra("sign", sign);
				intent.putExtra("userSign", userSign);
				intent.putExtra("nowTime", nowTime);
				// Request code 1 is matched in onActivityResult to take back the updated
				// TUserSign.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.luckyDraw_draw_btn: //抽奖
			// The checks run in order: event state first, then login, then loaded sign data. The
			// draw request is sent only when all of them pass.
			if (activityState == 0) {
				mToast = ToastUtil.ToastActivity(mToast, "活动未开始,敬请期待", this);
			} else if (activityState == 2) {
				mToast = ToastUtil.ToastActivity(mToast, "活动已结束,请期待我们下次活动", this);
			} else if (user == null) {
				startActivity(new Intent(this, LoginRegisterActivity.class));
			} else if (sign == null) {
				loadSign();
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("USERID", user.getUserId());
				map.put("SIGNID", sign.getSignId());
				map.put("FINDID", find.getFindId());
				getData(this, UrlUtils.url("sign_luckDraw"), map, LUCK_DRAW, true);
			}
			break;
		case R.id.commonTitle_right_tv: //中奖记录
			if (user == null) {
				startActivity(new Intent(this, LoginRegisterActivity.class));
			} else {
				Intent intent = new Intent(this, RecordDrawActivity.class);
				intent.putExtra("userid", user.getUserId());
				// If sign is still null, a null signid extra is passed.
				intent.putExtra("signid", sign == null ? null : sign.getSignId());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		// A single parse serves both tasks; RETURN_CODE 0001 means success.
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		switch (whichtask) {
		case GET_SIGN:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				// DATA: {"sign":TSign, "userSign":TUserSign (absent before the first sign-in)}
				JSONObject data = JSON.parseObject(returnData.getDATA());
				sign = JSON.parseObject(data.getString("sign"), TSign.class);
				userSign = JSON.parseObject(data.getString("userSign"), TUserSign.class);
				break;
			default:
				mToast = ToastUtil.ToastActivity(mToast, "获取活动信息失败,请重试", this);
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
				break;
			}
			break;
		case LUCK_DRAW:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				// DATA: {"userPrize":TUserPrize, "integral":积分余额, "card":[TUserCard] (卡牌奖品时)}
				JSONObject data = JSON.parseObject(returnData.getDATA());
				// The server's remaining points replace the local value. The user is written back
				// to the "user" preference so other screens read the new balance.
				user.setIntegral(data.getIntValue("integral"));
				SharedPreferencesUtil.save(getApplicationContext(), "user", JSON.toJSONString(user));
				integral_tv.setText("我的积分:" + user.getIntegral());

				TUserPrize userPrize = JSON.parseObject(data.getString("userPrize"), TUserPrize.class);
				// Types 0 and 1 send the winner to the record list to fill in receiving details.
				// Type 3 shows the prize name after 積分x; for example, a prize name of 50 reads
				// 恭喜您抽中积分x50.
				switch (userPrize.getType()) {
				case 0:
				case 1:
					result_tv.setText("恭喜您抽中" + userPrize.getPrizeName() + ",请到中奖记录中完善领奖信息");
					break;
				case 3:
					result_tv.setText("恭喜您抽中积分x" + userPrize.getPrizeName());
					break;
				default:
					result_tv.setText("恭喜您抽中" + userPrize.getPrizeName());
					break;
				}
				result_tv.setVisibility(View.VISIBLE);

				List<TUserCard> cards = JSON.parseArray(data.getString("card"), TUserCard.class);
				// Each card goes in as its own extra, card0, card1 and so on in list order; for
				// example, two cards give card0 and card1.
				if (cards != null && cards.size() != 0) {
					Intent cardIntent = new Intent(this, DialogLuckDrawCardActivity.class);
					for (int i = 0; i < cards.size(); i++) {
						cardIntent.putExtra("card" + i, cards.get(i));
					}
					startActivity(cardIntent);
				}
				break;
			// 0022 and 0023 are the server's not-started and ended answers, which can differ from
			// the activityState that was passed in.
			case "0022":
				mToast = ToastUtil.ToastActivity(mToast, "活动未开始", this);
				break;
			case "0023":
				mToast = ToastUtil.ToastActivity(mToast, "活动已结束", this);
				break;
			default:
				mToast = ToastUtil.ToastActivity(mToast, "抽奖失败,请重试", this);
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
				break;
			}
			break;
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		switch (whichtask) {
		case GET_SIGN:
			mToast = ToastUtil.ToastActivity(mToast, "获取活动信息失败,请重试", this);
			break;
		case LUCK_DRAW:
			mToast = ToastUtil.ToastActivity(mToast, "抽奖失败,请重试", this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 签到后带回新的签到信息
		if (requestCode == 1 && resultCode == 1) {
			userSign = (TUserSign) data.getSerializableExtra("userSign");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Signing in and exchanging change the stored points; a login made from here needs the
		// user's own sign record.
		TUser old = user;
		user = UserUtils.getUserInfo(getApplicationContext());
		if (user == null) {
			integral_tv.setText("登录后即可签到抽奖");
		} else {
			integral_tv.setText("我的积分:" + user.getIntegral());
			// Only a change from guest to logged in reloads sign data, so returning from other
			// screens does not repeat the request.
			if (old == null) loadSign();
		}
		// Page timing is reported to Umeng analytics; onPause ends the same page name.
		MobclickAgent.onPageStart("签到抽奖");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("签到抽奖");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending toast so it does not stay up after the screen closes.
		if (mToast != null) mToast.cancel();
	}
}
