/*
 * Runs a multiple-choice guessing event. It loads the question and the user's own guess, lets a
 * logged-in user submit one option, and leads to a prize-details form once the guess is judged
 * right. Requests are tagged GET_GUESSING or SET_GUESSING, and updateUI and updateUINoData
 * dispatch on that tag. A successful load fills guessing, option_list and userGuessing, after
 * which showUserGuessing locks the list. A successful submit, a returned prize form or a login
 * made from here all trigger a reload.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 竞猜活动:从选项中猜一个结果,猜中后完善领奖信息
 */
public class GuessDetailsActivity extends CommonActivity implements View.OnClickListener {
	//任务编号
	private static final int GET_GUESSING = 1; //竞猜信息
	private static final int SET_GUESSING = 2; //提交竞猜

	private TFind find;
	private int activityState; //0未开始 1进行中 2已结束
	private TUser user;

	private TextView title_tv, content_tv, state_tv;
	private ListView option_lv;
	private Button submit_btn, prize_btn;
	private Toast mToast;

	private JSONObject guessing; //竞猜
	private JSONObject userGuessing; //用户竞猜,未竞猜时为null
	private List<String> option_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guessdetails);
		super.onCreate(savedInstanceState);

		find = (TFind) getIntent().getSerializableExtra("find");
		// A missing activityState extra counts as running, so only an explicit 0 or 2 blocks
		// submitting.
		activityState = getIntent().getIntExtra("activityState", 1);
		user = UserUtils.getUserInfo(getApplicationContext());

		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText(find.getTitle());
		DownloadPicUtils.homeDownloadImage(find.getImgAddress(), (ImageView) findViewById(R.id.guessDetails_image));
		title_tv = (TextView) findViewById(R.id.guessDetails_title_tv);
		content_tv = (TextView) findViewById(R.id.guessDetails_content_tv);
		state_tv = (TextView) findViewById(R.id.guessDetails_state_tv);
		option_lv = (ListView) findViewById(R.id.guessDetails_option_lv);
		submit_btn = (Button) findViewById(R.id.guessDetails_submit_btn);
		prize_btn = (Button) findViewById(R.id.guessDetails_prize_btn);
		// Single-choice mode makes getCheckedItemPosition return the one checked option, or
		// INVALID_POSITION when none is picked.
		option_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		submit_btn.setOnClickListener(this);
		prize_btn.setOnClickListener(this);

		loadGuessing();
	}

	private void loadGuessing() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("FINDID", find.getFindId());
		// USERID is sent only when a user is logged in; onResume reloads after a login so that the
		// user's own guess is fetched.
		if (user != null) map.put("USERID", user.getUserId());
		getData(this, UrlUtils.url("guessing_getGuessing"), map, GET_GUESSING, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guessDetails_submit_btn: //提交竞猜
			// Checks run in order: event window, login, loaded question, chosen option. A guest is
			// sent to login, and a missing question is fetched again instead of being submitted.
			if (activityState == 0) {
				mToast = ToastUtil.ToastActivity(mToast, "活动未开始,敬请期待", this);
			} else if (activityState == 2) {
				mToast = ToastUtil.ToastActivity(mToast, "活动已结束,请期待我们下次活动", this);
			} else if (user == null) {
				startActivity(new Intent(this, LoginRegisterActivity.class));
			} else if (guessing == null) {
				loadGuessing();
			} else if (option_lv.getCheckedItemPosition() == ListView.INVALID_POSITION) {
				mToast = ToastUtil.ToastActivity(mToast, "请选择您的竞猜结果", this);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("USERID", user.getUserId());
				map.put("GUESSINGID", guessing.getString("guessingId"));
				// The option text, not its position, is sent as the answer; for example, a checked
				// second row sends option_list.get(1).
				map.put("ANSWER", option_list.get(option_lv.getCheckedItemPosition()));
				getData(this, UrlUtils.url("guessing_setUserGuessing"), map, SET_GUESSING, true);
			}
			break;
		case R.id.guessDetails_prize_btn: //领奖信息
			// Only showUserGuessing makes the prize button visible, and only for a correct guess,
			// so userGuessing is set whenever this runs.
			Intent intent = new Intent(this, AddInfoActivity.class);
			intent.putExtra("flag", 3);
			String userName = userGuessing.getString("userName");
			// No stored name means the form has not been filled, so only the guess id is passed
			// for a new entry. Otherwise the saved name, phone and alipay are passed for viewing.
			if (userName == null || userName.isEmpty()) {
				intent.putExtra("uGuessId", userGuessing.getString("userGuessingId"));
			} else {
				intent.putExtra("name", userName);
				intent.putExtra("tel", userGuessing.getString("tel"));
				intent.putExtra("alipay", userGuessing.getString("alipay"));
			}
			startActivityForResult(intent, 1);
			break;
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
				// DATA: {"guessing":{guessingId,title,content,options:[...]}, "userGuessing":{...} (absent if not guessed)}
				JSONObject data = JSON.parseObject(returnData.getDATA());
				guessing = data.getJSONObject("guessing");
				// getJSONObject gives null when userGuessing is absent from DATA, which
				// showUserGuessing treats as not yet guessed.
				userGuessing = data.getJSONObject("userGuessing");
				title_tv.setText(guessing.getString("title"));
				content_tv.setText(guessing.getString("content"));
				// options is a JSON array of strings, and its order sets both the list rows and
				// the positions used on submit.
				option_list = JSON.parseArray(guessing.getString("options"), String.class);
				option_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, option_list));
				showUserGuessing();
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
				// Reloading after a successful guess brings back userGuessing, which locks the
				// list and hides the submit button.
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

	/** 已竞猜时显示用户的竞猜及结果 (state 0未开奖 1猜中 2未猜中) */
	private void showUserGuessing() {
		if (userGuessing == null) return;
		String answer = userGuessing.getString("answer");
		// The stored answer is matched by text to check its row again, then the list is disabled
		// so the guess cannot be changed.
		option_lv.setItemChecked(option_list.indexOf(answer), true);
		option_lv.setEnabled(false);
		submit_btn.setVisibility(View.GONE);
		switch (userGuessing.getIntValue("state")) {
		case 1:
			state_tv.setText("我的竞猜:" + answer + "  恭喜您猜中了!");
			String userName = userGuessing.getString("userName");
			// The label depends on whether prize details were already filled in, matching the
			// branch taken in onClick.
			prize_btn.setText(userName == null || userName.isEmpty() ? "完善领奖信息" : "查看领奖信息");
			prize_btn.setVisibility(View.VISIBLE);
			break;
		case 2:
			state_tv.setText("我的竞猜:" + answer + "  很遗憾,未猜中");
			break;
		default:
			state_tv.setText("我的竞猜:" + answer + "  等待开奖");
			break;
		}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 领奖信息已提交
		if (requestCode == 1 && resultCode == 5) {
			// Reloading refreshes userName, so the button switches to viewing the saved details.
			loadGuessing();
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
		MobclickAgent.onPageStart("竞猜");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("竞猜");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mToast != null) mToast.cancel();
	}
}
