/*
 * Resets a forgotten password in two server calls. Tapping send checks the phone number and posts
 * it to updatePassWordGetCode; on success the returned code is kept in match and a 90-second
 * TimeCount locks the send button. Tapping done compares the typed code with match and checks that
 * both passwords are filled and equal. It then posts the saved phone number and the MD5 of the
 * password to user_updatePassword. The network callbacks report back through handler: message 0
 * dismisses the loading dialog and message 1 closes the page.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * 找回密码界面
 */
public class RetrievePasswordActivity extends Activity implements
		View.OnClickListener {

	private ImageView clearNumber_image;
	private EditText number_edit, // 手机号
			verificationCode_edit, // 验证码
			password_edit, // 密码
			confirmPassword_edit; // 确认密码
	private TextView send_button;
	private Button bt_done;
	private TimeCount timer;
	private LoadingDialog dialog;
	/**
	 * Messages are queued on the looper of the thread that builds this activity, so sending 0 then
	 * 1 dismisses the dialog before finish runs.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case 1: // 操作成功，关闭页面
				finish();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Holds what ToastUtil.ToastActivity returns and is handed back to it on the next call.
	 */
	private Toast mToast;
	/**
	 * The verification code returned by the server. It stays null until a send succeeds, and both
	 * checkAll and the done button treat null as not ready.
	 */
	private String match = null;
	/**
	 * The phone number captured when send is tapped. The password update posts this value, not the
	 * current text of the edit box.
	 */
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		initView();
	}

	private void initView() {
		findViewById(R.id.retrievePassword_return_image).setOnClickListener(
				this); // 返回
		clearNumber_image = (ImageView) findViewById(R.id.login_clearNumber_image);
		number_edit = (EditText) findViewById(R.id.retrievePassword_number_edit);
		verificationCode_edit = (EditText) findViewById(R.id.retrievePassword_verificationCode_edit);
		send_button = (TextView) findViewById(R.id.retrievePassword_send_button);
		send_button.setOnClickListener(this);
		password_edit = (EditText) findViewById(R.id.retrieveEnterPassword_password_edit);
		confirmPassword_edit = (EditText) findViewById(R.id.retrieveEnterPassword_confirmPassword_edit);
		bt_done = (Button) findViewById(R.id.retrieveEnterPassword_complete_button);
		
		bt_done.setOnClickListener(this);
		clearNumber_image.setOnClickListener(this);
		number_edit.addTextChangedListener(new TextWatcher() {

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
				// This local shadows the number field, which stays unchanged while the user types.
				String number = number_edit.getText().toString();
				// On an empty box the clear image is hidden and unclickable, so it appears only
				// once there is something to clear.
				if (number.length() > 0) {
					clearNumber_image.setVisibility(View.VISIBLE);
					clearNumber_image.setClickable(true);
				} else {
					clearNumber_image.setVisibility(View.INVISIBLE);
					clearNumber_image.setClickable(false);
				}
			}
		});
		confirmPassword_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs only when the confirm box changes, so editing other boxes afterwards does
				// not recolor the button. The color is only a hint; the click handler validates
				// again.
				if(checkAll()){
					bt_done.setBackgroundResource(R.drawable.bg_bubbleblue);
				}else{
					bt_done.setBackgroundResource(R.drawable.bg_bubbleblue_light);

				}
				
			}
		});
	}

	/**
	 *  判断找回密码信息是否填写完整
	 */
	protected boolean checkAll() {
		String confirm_word=confirmPassword_edit.getText().toString();
		//手机号判断
		if(!UserUtils.checkPhone(number_edit.getText())){
			return false;
		}
		//获取验证码判断
		if (match == null || !match.equals(verificationCode_edit.getText().toString())) {
			return false;
		}
		//输入密码框判断
		if (TextUtils.isEmpty(password_edit.getText())) {
			return false;
		}else{
			String password = password_edit.getText().toString();
			// An empty confirm box fails here, because password is already known to be non-empty.
			if(!password.equals(confirm_word)){
				return false;
			}
		}
		return true;
	}

	/**
	 * 请求发送短信验证码
	 */
	private void Replenish() {
		AjaxParams params = new AjaxParams();
		params.put("TEL", number);

		HttpUtils.http().post(UrlUtils.url("updatePassWordGetCode"),
				params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						ReturnData data = JSON.parseObject(result.toString(),
								ReturnData.class);
						switch (data.getRETURN_CODE()) {
						case "0001":
							// The code comes back in DATA and is compared locally in checkAll and
							// onClick.
							match = data.getDATA().toString();
							handler.sendEmptyMessage(0);
							// One timer is kept and restarted on each successful send, so repeated
							// sends reuse it.
							if (timer == null) {
								// 90000 ms in total with 1000 ms ticks gives about 90 countdown
								// updates.
								timer = new TimeCount(90000, 1000);
							}
							timer.start();
							Toast.makeText(RetrievePasswordActivity.this,
									"短信验证码已发送到您的手机，请注意查收", Toast.LENGTH_SHORT)
									.show();
							break;

						default:
							// Every code except 0001 dismisses the dialog and asks the user to
							// retry, leaving match as it was.
							handler.sendEmptyMessage(0);
							Toast.makeText(RetrievePasswordActivity.this,
									"验证码发送失败,请重试", Toast.LENGTH_SHORT).show();
							System.out.println("RETURN_CODE():"
									+ data.getRETURN_CODE());
							break;
						}
					}

					@Override
					public void onFailure(Throwable arg0, int errorNo,
							String strMsg) {
						super.onFailure(arg0, errorNo, strMsg);
						handler.sendEmptyMessage(0);
						Toast.makeText(RetrievePasswordActivity.this,
								"网络不稳定", Toast.LENGTH_SHORT).show();
						System.out.println("errorNo1:" + errorNo);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_clearNumber_image: // 清空手机号码
			number_edit.setText("");
			break;
		case R.id.retrievePassword_send_button: // 发送验证
			number = number_edit.getText().toString();
			// The empty check runs first, so PhoneNumberVerify.isTel only sees non-empty input.
			if (!number.isEmpty() && PhoneNumberVerify.isTel(number)) {
				dialog = new LoadingDialog(this);
				Replenish();
			} else {
				Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.retrieveEnterPassword_complete_button: // 完成
			// Unlike checkAll, this path does not check the phone format again. It relies on the
			// number saved by the send tap.
			if (match == null) {
				mToast = ToastUtil.ToastActivity(mToast, "请发送验证码", this);
				return;
			}
			if (!match.equals(verificationCode_edit.getText().toString())) {
				Toast.makeText(this, "验证码不正确,请重新输入", Toast.LENGTH_LONG).show();
				return;
			}
			String password = password_edit.getText().toString();
			String confirmPassword = confirmPassword_edit.getText().toString();
			if (password.isEmpty() || confirmPassword.isEmpty()) {
				Toast.makeText(this, "请正确填写密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.equals(confirmPassword)) { // 两次密码输入一致
				dialog = new LoadingDialog(this);
				// Only the MD5Utils digest of the password is sent, not the typed text.
				UpdatePassword(MD5Utils.getMD5Password(password));
			} else {
				Toast.makeText(this, "两次密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.retrievePassword_return_image: // 返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * UpdatePassword
	 */
	private void UpdatePassword(String password) {

		AjaxParams params = new AjaxParams();
		params.put("TEL", number);
		params.put("PASSWORD", password);
		HttpUtils.http().post(UrlUtils.url("user_updatePassword"),
				params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						ReturnData data = JSON.parseObject(result.toString(),
								ReturnData.class);
						switch (data.getRETURN_CODE()) {
						case "0001":
							// Message 0 then message 1: the dialog is dismissed before the page
							// finishes.
							handler.sendEmptyMessage(0);
							Toast.makeText(RetrievePasswordActivity.this,
									"修改成功,请重新登录", Toast.LENGTH_SHORT)
									.show();
							// 修改成功
							handler.sendEmptyMessage(1);
							break;

						default:
							handler.sendEmptyMessage(0);
							Toast.makeText(RetrievePasswordActivity.this, "修改失败,请重试",
									Toast.LENGTH_SHORT).show();
							System.out.println("RETURN_CODE():"
									+ data.getRETURN_CODE());
							break;
						}
					}

					@Override
					public void onFailure(Throwable arg0, int errorNo,
							String strMsg) {
						super.onFailure(arg0, errorNo, strMsg);
						handler.sendEmptyMessage(0);
						Toast.makeText(RetrievePasswordActivity.this,
								"网络不稳定", Toast.LENGTH_SHORT).show();
						System.out.println("errorNo:" + errorNo);
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching send_button after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			send_button.setText("重新验证");
			send_button.setTextColor(Color.parseColor("#5080D8"));
			// Re-enables the send button that onTick kept unclickable.
			send_button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			send_button
					.setText(millisUntilFinished / 1000 + "S后重新验证");
			send_button.setTextColor(Color.parseColor("#2A3342"));
			send_button.setClickable(false);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// 此处获取统计数据
		MobclickAgent.onPageStart("忘记密码");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// 此处结束统计
		MobclickAgent.onPageEnd("忘记密码");
		MobclickAgent.onPause(this);
	}
}
