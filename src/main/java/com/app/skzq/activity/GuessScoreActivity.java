/*
 * Runs a score-guessing event for one match. It loads the match and the user's earlier guess, lets
 * a logged-in user enter both scores before kick-off, and shows the result once the guess is
 * judged. Requests are tagged GET_GUESSING or SET_GUESSING, and updateUI and updateUINoData
 * dispatch on that tag. singleGuessing holds the loaded match and must be present before a guess
 * can be checked or sent. A successful submit reloads, and showUserGuessing then locks the inputs.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TFind;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 竞彩比分:猜一场比赛的比分,开赛后截止
 */
public class GuessScoreActivity extends CommonActivity {
	//任务编号
	private static final int GET_GUESSING = 1; //比赛及用户竞猜
	private static final int SET_GUESSING = 2; //提交竞猜

	private TFind find;
	private long nowTime;
	private TUser user;

	private TextView teamName_tv, toTeamName_tv, matchDate_tv, state_tv;
	private ImageView logo_iv, toLogo_iv;
	private EditText score_et, toScore_et;
	private Button submit_btn;
	private Toast mToast;

	private JSONObject singleGuessing; //比赛

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guessscore);
		super.onCreate(savedInstanceState);

		find = (TFind) getIntent().getSerializableExtra("find");
		// nowTime is read once at launch and falls back to the device clock. Every time check
		// below compares against that single moment.
		nowTime = getIntent().getLongExtra("nowTime", System.currentTimeMillis());
		user = UserUtils.getUserInfo(getApplicationContext());

		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText(find.getTitle());
		DownloadPicUtils.homeDownloadImage(find.getImgAddress(), (ImageView) findViewById(R.id.guessScore_image));
		teamName_tv = (TextView) findViewById(R.id.guessScore_teamName_tv);
		toTeamName_tv = (TextView) findViewById(R.id.guessScore_toTeamName_tv);
		matchDate_tv = (TextView) findViewById(R.id.guessScore_matchDate_tv);
		state_tv = (TextView) findViewById(R.id.guessScore_state_tv);
		logo_iv = (ImageView) findViewById(R.id.guessScore_logo_iv);
		toLogo_iv = (ImageView) findViewById(R.id.guessScore_toLogo_iv);
		score_et = (EditText) findViewById(R.id.guessScore_score_et);
		toScore_et = (EditText) findViewById(R.id.guessScore_toScore_et);
		submit_btn = (Button) findViewById(R.id.guessScore_submit_btn);

		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		loadGuessing();
	}

	private void loadGuessing() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("FINDID", find.getFindId());
		// USERID is sent only when a user is logged in; onResume reloads after a login made from
		// this screen.
		if (user != null) map.put("USERID", user.getUserId());
		getData(this, UrlUtils.url("singleGuessing_getSingleGuessing"), map, GET_GUESSING, true);
	}

	private void submit() {
		String score = score_et.getText().toString();
		String toScore = toScore_et.getText().toString();
		// Checks run in order: event window from find, login, loaded match, kick-off time, then
		// both scores filled in.
		if (nowTime < find.getStartDate().getTime()) {
			mToast = ToastUtil.ToastActivity(mToast, "活动未开始,敬请期待", this);
		} else if (nowTime > find.getEndDate().getTime()) {
			mToast = ToastUtil.ToastActivity(mToast, "活动已结束,请期待我们下次活动", this);
		} else if (user == null) {
			startActivity(new Intent(this, LoginRegisterActivity.class));
		} else if (singleGuessing == null) {
			loadGuessing();
		} else if (nowTime >= singleGuessing.getDate("matchDate").getTime()) {
			mToast = ToastUtil.ToastActivity(mToast, "比赛已开始,竞猜已截止", this);
		} else if (score.isEmpty() || toScore.isEmpty()) {
			mToast = ToastUtil.ToastActivity(mToast, "请填写您竞猜的比分", this);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("USERID", user.getUserId());
			map.put("SINGLEGUESSINGID", singleGuessing.getString("singleGuessingId"));
			// SCORE comes from score_et and TOSCORE from toScore_et, the same pairing
			// showUserGuessing uses when filling them back in.
			map.put("SCORE", score);
			map.put("TOSCORE", toScore);
			getData(this, UrlUtils.url("singleGuessing_setUserSingleGuessing"), map, SET_GUESSING, true);
		}
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		switch (whichtask) {
		case GET_GUESSING:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				// DATA: {"singleGuessing":{singleGuessingId,teamName,toTeamName,logoAddress,toLogoAddress,matchDate,score,toScore},
				//        "userSingleGuessing":{score,toScore,state} (absent if not guessed)}
				JSONObject data = JSON.parseObject(returnData.getDATA());
				// singleGuessing is set before showUserGuessing runs, because a missed guess reads
				// the real score from it.
				singleGuessing = data.getJSONObject("singleGuessing");
				teamName_tv.setText(singleGuessing.getString("teamName"));
				toTeamName_tv.setText(singleGuessing.getString("toTeamName"));
				DownloadPicUtils.matchDownloadImage(singleGuessing.getString("logoAddress"), logo_iv);
				DownloadPicUtils.matchDownloadImage(singleGuessing.getString("toLogoAddress"), toLogo_iv);
				// The match time is shown without seconds and labelled as Beijing time.
				matchDate_tv.setText("北京时间" + DateFormatUtils.getDateTimeNoSecondsString(singleGuessing.getDate("matchDate")) + "开始");
				// A missing userSingleGuessing becomes null, which leaves the inputs editable.
				showUserGuessing(data.getJSONObject("userSingleGuessing"));
				break;
			default:
				mToast = ToastUtil.ToastActivity(mToast, "获取竞猜信息失败,请重试", this);
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
				break;
			}
			break;
		case SET_GUESSING:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				mToast = ToastUtil.ToastActivity(mToast, "竞猜成功", this);
				// Reloading after success fetches the stored guess, which locks the inputs and
				// hides the button.
				loadGuessing();
				break;
			default:
				mToast = ToastUtil.ToastActivity(mToast, "竞猜失败,请重试", this);
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
				break;
			}
			break;
		}
	}

	/** 已竞猜时锁定比分并显示结果 (state 0未开奖 1猜中 2未猜中) */
	private void showUserGuessing(JSONObject userGuessing) {
		if (userGuessing == null) return;
		score_et.setText(userGuessing.getString("score"));
		toScore_et.setText(userGuessing.getString("toScore"));
		// The inputs are disabled and the button hidden, so a guess can be made only once from
		// this screen.
		score_et.setEnabled(false);
		toScore_et.setEnabled(false);
		submit_btn.setVisibility(View.GONE);
		// Example: stored scores 2 and 1 with state 2, for a match that ended 1:1, give the text
		// for 2:1 followed by the miss note showing 1:1.
		String text = "我的竞猜:" + userGuessing.getString("score") + ":" + userGuessing.getString("toScore");
		switch (userGuessing.getIntValue("state")) {
		case 1:
			text += "  恭喜您猜中了!";
			break;
		case 2:
			text += "  很遗憾,未猜中(比分" + singleGuessing.getString("score") + ":" + singleGuessing.getString("toScore") + ")";
			break;
		default:
			text += "  等待开奖";
			break;
		}
		state_tv.setText(text);
		state_tv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		switch (whichtask) {
		case GET_GUESSING:
			mToast = ToastUtil.ToastActivity(mToast, "获取竞猜信息失败,请重试", this);
			break;
		case SET_GUESSING:
			mToast = ToastUtil.ToastActivity(mToast, "竞猜失败,请重试", this);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A login made from here needs the user's own guess
		if (user == null) {
			// This block also runs right after onCreate; when a user is already known it is
			// skipped, so no second load is sent.
			user = UserUtils.getUserInfo(getApplicationContext());
			if (user != null) loadGuessing();
		}
		// Page tracking uses the same name here and in onPause, so start and end pair up.
		MobclickAgent.onPageStart("竞彩比分");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("竞彩比分");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the last toast keeps it from lingering after the screen closes.
		if (mToast != null) mToast.cancel();
	}
}
