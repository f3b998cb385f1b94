/*
 * Runs the first registration step: the user enters a phone number, requests an SMS code and sets
 * a password. Tapping send validates the number, stores it in number and calls GetCode. GetCode's
 * reply puts the server's code in match and starts a TimeCount that blocks resending for 90
 * seconds. Tapping next compares the typed code with match, checks the password and passes the
 * number and an MD5 hash of the password to RegisterSecondStepActivity under request code 5. When
 * that screen returns result 5, this one finishes with the same result.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.MD5Utils;
import com.app.skzq.util.PhoneNumberVerify;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @Description 注册第一步：填写手机号，密码，获取验证码
 */
public class RegisterFirstStepActivity extends Activity implements View.OnClickListener {

	private EditText number_edit;
	private ImageView clearNumber_image;
	private TextView send_button;
	private EditText verificationCode_edit;
	private EditText password_edit;
	private ImageView clearPassword_image;
	private ImageView passwordVisible_image;
	private Button nextStep_button;

	/**
	 * Number captured when send was tapped; the next step passes this value, not what the field
	 * holds later.
	 */
	private String number;
	/**
	 * Code returned with the SMS reply; null until a send succeeds, and the next button refuses to
	 * continue while it is null.
	 */
	private String match;

	/**
	 * Created on the first successful send, restarted by later ones and cancelled in onDestroy.
	 */
	private TimeCount timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_firststep);
		initView();
	}

	private void initView() {
		nextStep_button = (Button) findViewById(R.id.registerFirst_nextStep_button);
		clearNumber_image = (ImageView) findViewById(R.id.login_clearNumber_image);
		send_button = (TextView) findViewById(R.id.registerFirst_send_button);
		number_edit = (EditText) findViewById(R.id.registerFirst_number_edit);
		verificationCode_edit = (EditText) findViewById(R.id.registerFirst_verificationCode_edit);
		password_edit = (EditText) findViewById(R.id.registerFirst_password_edit);
		clearPassword_image = (ImageView) findViewById(R.id.registerFirst_clearPassword_image);
		passwordVisible_image = (ImageView) findViewById(R.id.registerFirst_passwordVisible_image);

		findViewById(R.id.registerFirst_return_image).setOnClickListener(this);
		clearNumber_image.setOnClickListener(this);
		clearPassword_image.setOnClickListener(this);
		passwordVisible_image.setOnClickListener(this);
		nextStep_button.setOnClickListener(this);
		send_button.setOnClickListener(this);

		// Tag 0 means the password is masked and 1 means it is shown; onClick flips it.
		passwordVisible_image.setTag(0);

		password_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The next button turns solid blue only when the password is non-empty and
				// checkAll passes. This watcher is the only caller of checkAll, so edits to the
				// number or code alone don't recolor the button.
				String password = password_edit.getText().toString();
				if (password.length() > 0) {
					clearPassword_image.setVisibility(View.VISIBLE);
					clearPassword_image.setClickable(true);
					if (checkAll()) {
						nextStep_button.setBackgroundResource(R.drawable.bg_bubbleblue);
					} else {
						nextStep_button.setBackgroundResource(R.drawable.bg_bubbleblue_light);
					}
				} else {
					clearPassword_image.setVisibility(View.INVISIBLE);
					clearPassword_image.setClickable(false);
					nextStep_button.setBackgroundResource(R.drawable.bg_bubbleblue_light);
				}
			}
		});

		number_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String number = number_edit.getText().toString();
				if (number.length() > 0) {
					clearNumber_image.setVisibility(View.VISIBLE);
					clearNumber_image.setClickable(true);
				} else {
					clearNumber_image.setVisibility(View.INVISIBLE);
					clearNumber_image.setClickable(false);
				}
			}
		});
	}

	/**
	 * True when the phone passes UserUtils.checkPhone and the typed code equals match; a null
	 * match returns false before equals runs. It only decides the button color, and onClick
	 * validates again on its own.
	 */
	protected boolean checkAll() {
		return UserUtils.checkPhone(number_edit.getText())
				&& (match != null)
				&& (match.equals(verificationCode_edit.getText().toString()));
	}

	private Toast mToast;
	private LoadingDialog dialog;

	/**
	 * @description 获取验证码
	 */
	private void GetCode() {
		// Sends the number stored in onClick just before this call.
		AjaxParams params = new AjaxParams();
		params.put("TEL", number);
		HttpUtils.http().post(UrlUtils.url("user_getCode"), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						ReturnData mReturnData = JSON.parseObject(t.toString(), ReturnData.class);
						// dialog is created in onClick right before GetCode, so both callbacks can
						// dismiss it.
						dialog.dismiss();
						if (mReturnData.getRETURN_CODE() != null) {
							switch (mReturnData.getRETURN_CODE()) {
								case "0001":// 短信发送成功
									// Overwrites any earlier code, so only the code from the
									// latest successful send is accepted.
									match = mReturnData.getDATA().toString();
									if (timer == null) {
										// 90000 ms in total with a tick every 1000 ms gives a
										// 90-second countdown on the send button.
										timer = new TimeCount(90000, 1000);
									}
									timer.start();
									mToast = ToastUtil.ToastActivity(mToast, "发送成功",
											RegisterFirstStepActivity.this);
									break;
								case "0002":// 无此用户
									mToast = ToastUtil.ToastActivity(mToast, "无此用户,请先注册",
											RegisterFirstStepActivity.this);
									break;
								case "0003":// 号码已注册
									mToast = ToastUtil.ToastActivity(mToast, "号码已注册,重置密码请点击'找回密码'",
											RegisterFirstStepActivity.this);
									break;
								case "0004":// 手机号不正确
									mToast = ToastUtil.ToastActivity(mToast, "手机号不正确",
											RegisterFirstStepActivity.this);
									break;
								default:// 发送失败
									mToast = ToastUtil.ToastActivity(mToast, "发送失败,请重试",
											RegisterFirstStepActivity.this);
									System.out.println("RETURN_CODE():" + mReturnData.getRETURN_CODE());
									break;
								}
						} else {
							// 失败或没有这个key
							mToast = ToastUtil.ToastActivity(mToast, "发送失败,请重试",
									RegisterFirstStepActivity.this);
							System.out.println("RETURN_CODE():null");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						// 失败
						mToast = ToastUtil.ToastActivity(mToast, "发送失败,请重试",
								RegisterFirstStepActivity.this);
						System.out.println("errorNo:" + errorNo);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.registerFirst_return_image:
				finish();
				break;
			case R.id.login_clearNumber_image:
				number_edit.setText("");
				break;
			case R.id.registerFirst_passwordVisible_image:
				// Switching the transformation method toggles between plain and masked display of
				// the same text.
				int VisibleTag = (Integer) passwordVisible_image.getTag();
				if (VisibleTag == 0) {
					passwordVisible_image.setImageResource(R.drawable.login_eye_close_icon);
					password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordVisible_image.setTag(1);
				} else {
					passwordVisible_image.setImageResource(R.drawable.login_eye_close_newicon);
					password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordVisible_image.setTag(0);
				}
				if (password_edit.getText() != null) {
					// 重新设置光标在末尾位置
					password_edit.setSelection(password_edit.getText().length());
				}
				break;
			case R.id.registerFirst_clearPassword_image:
				password_edit.setText("");
				break;
			case R.id.registerFirst_send_button:
				number = number_edit.getText().toString();
				// Empty input is rejected first and PhoneNumberVerify.isTel then checks the
				// format; no request is sent if either check fails.
				if (number.isEmpty() || !PhoneNumberVerify.isTel(number)) {
					mToast = ToastUtil.ToastActivity(mToast, "请输入正确手机号码",
							RegisterFirstStepActivity.this);
				} else {
					dialog = new LoadingDialog(this);
					GetCode();
				}
				break;
			case R.id.registerFirst_nextStep_button:
				// Checks run in order: code requested, code matches, password present, password at
				// least 6 characters.
				if (match == null) {
					mToast = ToastUtil.ToastActivity(mToast, "您还没有发送验证码",
							RegisterFirstStepActivity.this);
				} else if (verificationCode_edit.getText().toString().equals(match)) {
					String password = password_edit.getText().toString();
					if (password.isEmpty()) {
						mToast = ToastUtil.ToastActivity(mToast, "请输入密码",
								RegisterFirstStepActivity.this);
					} else if (password.length()< 6) {
						mToast = ToastUtil.ToastActivity(mToast, "密码长度不得小于六位!",
								RegisterFirstStepActivity.this);
					} else {
						Intent registerAddInformationIntent = new Intent(this,
			 					RegisterSecondStepActivity.class);
						registerAddInformationIntent
								.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						registerAddInformationIntent.putExtra("number", number);
						// Only the MD5 hash of the password leaves this screen.
						registerAddInformationIntent.putExtra("password", MD5Utils.getMD5Password(password));
						// Request code 5 is the one onActivityResult matches.
						startActivityForResult(registerAddInformationIntent, 5);
					}
				} else {
					mToast = ToastUtil.ToastActivity(mToast, "您输入的验证码不正确",
							RegisterFirstStepActivity.this);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the second step returns 5, this screen also closes and passes 5 to its caller. Any
		// other result leaves the user here to edit.
		if ((requestCode == 5) && (resultCode == 5)) {
			setResult(5);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Stops pending ticks so they don't update send_button after the screen is gone.
			timer.cancel();
		}
	}

	// 验证码重发倒计时
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Makes the send button clickable again with its resend label once the 90 seconds run out.
		 */
		@Override
		public void onFinish() {
			send_button.setText("重新验证");
			send_button.setTextColor(Color.parseColor("#5080D8"));
			send_button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds the remaining time down, so 89400 ms shows "89S后重新验证". The
			// button stays unclickable while ticking.
			send_button
					.setText(millisUntilFinished / 1000 + "S后重新验证");
			send_button.setTextColor(Color.parseColor("#2A3342"));
			send_button.setClickable(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("注册-第一步");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册-第一步");
		MobclickAgent.onPause(this);
	}

}
