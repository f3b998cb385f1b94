/*
 * Verifies the chosen number by SMS and binds it to the logged-in account together with a
 * password. Opening the screen immediately requests a code; requests go through
 * CommonActivity.getData with task id 1 (send code) or 2 (bind), and updateUI switches on those
 * same ids, while updateUINoData handles a request that returned nothing. A successful task 1
 * stores the returned code and starts a 90-second resend countdown. OK compares the typed code
 * with the stored one locally, then sends number, user id and an MD5 password hash as task 2; on
 * success the new tel is saved into the stored user and returned with result 1.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.MD5Utils;
import com.app.skzq.util.PhoneNumberVerify;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;

import java.util.HashMap;

/**
 * @ClassName: BindingTelActivity.java
 * @Description: 修改绑定手机页
 */
public class BindingTelActivity extends CommonActivity implements
		OnClickListener {
	private TextView sendCode_btn;
	private EditText code_edit;
	private EditText password_edit;
	private ImageView clearPassword_iv;
	private ImageView passwordVisibility_iv;
	private Toast mToast;
	/**
	 * Created on the first successful send and reused, so a resend restarts the same countdown.
	 */
	private TimeCount timer;
	private String number;
	private String password;
	/**
	 * Code returned by a successful task 1; stays null until then, which blocks the OK button.
	 */
	private String code;
	private Intent intent;
	/**
	 * Request maps are created once and reused; each call overwrites the same keys.
	 */
	private HashMap<String, String> codeMap;
	private HashMap<String, String> bindMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bindingtel);
		super.onCreate(savedInstanceState);
		intent=getIntent();
		number=intent.getStringExtra("number");
		initView();
		

	}

	private void initView() {
		commonTitle_title_tv.setText("绑定手机");
		commonTitle_title_tv.setTextColor(Color.parseColor("#2A3342"));
		sendCode_btn = (TextView) findViewById(R.id.bindingTel_sendCode_btn);
		code_edit = (EditText) findViewById(R.id.bindingTel_code_edit);
		password_edit = (EditText) findViewById(R.id.bindingTel_password_edit);
		clearPassword_iv = (ImageView) findViewById(R.id.bindingTel_clearPassword_iv);
		passwordVisibility_iv = (ImageView) findViewById(R.id.bindingTel_passwordVisibility_iv);
		(findViewById(R.id.bindingTel_ok_btn)).setOnClickListener(this);
		// Tag 0 means the password is masked, 1 means it is shown; onClick toggles it.
		passwordVisibility_iv.setTag(0);
		passwordVisibility_iv.setOnClickListener(this);
		sendCode_btn.setOnClickListener(this);
		clearPassword_iv.setOnClickListener(this);
		password_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps password in step with every edit, so onClick reads this field, and shows
				// the clear icon only while there is text.
				password = password_edit.getText().toString();
				if (password.length() > 0) {

					clearPassword_iv.setVisibility(View.VISIBLE);
				} else {

					clearPassword_iv.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The code request is sent as soon as the screen opens, without waiting for the resend
		// button.
		sendCode();
	}

	@Override
	protected void updateUI(int whichtask, String resultString) {
		super.updateUI(whichtask, resultString);
		switch (whichtask) {
		case 1:
			// 获取验证码
			ReturnData data = JSON.parseObject(resultString, ReturnData.class);
			switch (data.getRETURN_CODE()) {
			case "0001":
				// DATA is kept as the expected code; the check in onClick compares against it
				// without asking the server.
				code = data.getDATA();
				if (timer == null) {
					// 90 * 1000 = 90000 ms total, ticking every 1000 ms.
					timer = new TimeCount(1000 * 90, 1000);
				}
				timer.start();
				mToast = ToastUtil.ToastActivity(mToast, "短信验证码已发送到您的手机，请注意查收",
						BindingTelActivity.this);
				break;
			case "0003":
				mToast = ToastUtil
						.ToastActivity(mToast, "号码已注册,无法绑定", BindingTelActivity.this);
				// Send failures close the screen without a result, returning to the number entry
				// page.
				finish();
				break;
			case "0004":
				mToast = ToastUtil
						.ToastActivity(mToast, "手机号不正确", BindingTelActivity.this);
				finish();
				break;
			default:
				mToast = ToastUtil.ToastActivity(mToast, "发送失败,请重试",
						BindingTelActivity.this);
				System.out.println("RETURN_CODE():" + data.getRETURN_CODE());
				finish();
				break;
			}
			break;
		case 2:
			// 绑定手机
			ReturnData returnData = JSON.parseObject(resultString,
					ReturnData.class);
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				mToast = ToastUtil
						.ToastActivity(mToast, "绑定成功", BindingTelActivity.this);
				// Updates the cached user saved under "user" so later reads of the user info see
				// the new tel.
				TUser userInfo = UserUtils.getUserInfo(getApplicationContext());
				userInfo.setTel(number);
				SharedPreferencesUtil.save(BindingTelActivity.this,"user",JSON.toJSONString(userInfo));
				intent.putExtra("phoneNumber", number);
				// Result 1 with a "phoneNumber" extra is exactly what
				// BindingPhoneActivity.onActivityResult accepts.
				setResult(1, intent);
				BindingTelActivity.this.finish();
				
				break;
			// Bind failures keep the screen open so the user can correct input and retry.
			case "0003":
				mToast = ToastUtil
						.ToastActivity(mToast, "号码已注册,无法绑定", BindingTelActivity.this);

				break;
			case "0004":
				mToast = ToastUtil
						.ToastActivity(mToast, "手机号不正确", BindingTelActivity.this);
				break;
			default:
				mToast = ToastUtil.ToastActivity(mToast, "绑定失败",
						BindingTelActivity.this);
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
				break;
			}
			break;
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		// Same message for either task; the screen stays open and nothing is reset.
		mToast = ToastUtil
				.ToastActivity(mToast, "网络出现异常,请重试", BindingTelActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindingTel_ok_btn:

			// A null code means no send has succeeded yet.
			if (code == null) {
				mToast = ToastUtil
						.ToastActivity(mToast, "请先发送验证码", BindingTelActivity.this);
				return;
			}
			if (code_edit.getText().toString().equals(code)) {

				// password is null if the field was never edited, so that counts as too short; six
				// characters is the minimum.
				if (password == null || password.length() < 6) {
					mToast = ToastUtil.ToastActivity(mToast, "密码长度不得小于6位!",
							BindingTelActivity.this);
					return;
				}
				if (bindMap == null) {
					bindMap = new HashMap<String, String>();
				}
				bindMap.put("TEL", number);
				bindMap.put("USERID", (UserUtils.getUserInfo(getApplicationContext())).getUserId());
				// Only the MD5 hash from MD5Utils is sent, never the typed password.
				bindMap.put("PASSWORD", MD5Utils.getMD5Password(password));
				getData(BindingTelActivity.this, UrlUtils.url("user_bindTel"),
						bindMap, 2, true);

			} else {
				mToast = ToastUtil.ToastActivity(mToast, "请输入正确验证码",
						BindingTelActivity.this);
			}
			break;
		case R.id.bindingTel_sendCode_btn:

			sendCode();
			break;
		case R.id.bindingTel_passwordVisibility_iv:
			int VisibleTag = (Integer) passwordVisibility_iv.getTag();
			if (VisibleTag == 0) {
				passwordVisibility_iv
						.setImageResource(R.drawable.login_eye_close_icon);
				password_edit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				passwordVisibility_iv.setTag(1);
			} else {
				passwordVisibility_iv
						.setImageResource(R.drawable.login_eye_close_newicon);
				password_edit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				passwordVisibility_iv.setTag(0);
			}
			// Switching the transformation method can move the cursor, so it is put back at the
			// end of the text.
			if (password_edit.getText() != null) {
				password_edit.setSelection(password_edit.getText().length());
			}
			break;
		case R.id.bindingTel_clearPassword_iv:
			password_edit.setText("");
			break;
		default:
			break;
		}
	}

	private void sendCode() {
		// The number must be non-empty and pass PhoneNumberVerify.isTel; otherwise a toast is
		// shown and no request is sent.
		if (number.isEmpty() || !PhoneNumberVerify.isTel(number)) {

			mToast = ToastUtil
					.ToastActivity(mToast, "手机号为空", BindingTelActivity.this);
			return;
		}
		if (codeMap == null) {

			codeMap = new HashMap<String, String>();
		}

		codeMap.put("TEL", number);
		getData(BindingTelActivity.this, UrlUtils.url("user_getCode"), codeMap,
				1, true);

	}

	/**
	 * @ClassName: TimeCount.java
	 * @Description: 验证码定时更新
	 */
	private class TimeCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            总时长，单位时毫秒
		 * @param countDownInterval
		 *            更新间隔，单位时毫秒
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCode_btn.setTextSize(16);
			// Shows whole seconds left, e.g. 89500 ms gives "89S后重发".
			sendCode_btn.setText(millisUntilFinished / 1000 + "S后重发");
			sendCode_btn.setTextColor(Color.parseColor("#2A3342"));
			// The button stays unclickable during the countdown so a new code cannot be requested
			// early; onFinish re-enables it.
			sendCode_btn.setClickable(false);
		}

		@Override
		public void onFinish() {
			sendCode_btn.setTextSize(18);
			sendCode_btn.setText("重新验证");
			sendCode_btn.setTextColor(Color.parseColor("#5080D8"));
			sendCode_btn.setClickable(true);

		}
	}

}
