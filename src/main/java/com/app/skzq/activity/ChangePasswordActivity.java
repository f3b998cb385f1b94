/*
 * Lets the user set a new password for the phone number passed in the "phoneNumber" extra. A valid
 * number triggers an SMS code request at once, and the send button repeats it. A "0001" reply
 * stores the returned DATA in match and starts a 90-second TimeCount that locks the send button.
 * The complete button compares the typed code with match, checks the two passwords, and posts the
 * MD5 of the password. Network callbacks send handler message 0 to dismiss the loading dialog and
 * message 1 to close the screen.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.MD5Utils;
import com.app.skzq.util.PhoneNumberVerify;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

//修改密码
public class ChangePasswordActivity extends CommonActivity implements View.OnClickListener{
	
	/** 验证码  */
	private EditText verificationCode_edit;
	private TextView send_button;
	
	/** 输入密码  */
	private EditText password_edit,confirmPassword_edit;
	
	private TimeCount timer;
	
	private String number;
	private Toast mToast;
	
	private LoadingDialog dialog;

	//界面加载文件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and initView, which uses the inherited
		// commonTitle_title_tv, runs only after both.
		setContentView(R.layout.activity_change_password);
		super.onCreate(savedInstanceState);
		number=getIntent().getStringExtra("phoneNumber");
		initView();
	}
	
	//UI设置
	private void initView(){
		commonTitle_title_tv.setText("修改密码");
		commonTitle_title_tv.setTextColor(Color.parseColor("#2A3342"));
		
		//验证码
		verificationCode_edit=(EditText)findViewById(R.id.retrievePassword_verificationCode_edit);
		send_button=(TextView)findViewById(R.id.retrievePassword_send_button);
		send_button.setOnClickListener(this);
		
		//密码
		password_edit=(EditText)findViewById(R.id.retrieveEnterPassword_password_edit);
		confirmPassword_edit=(EditText)findViewById(R.id.retrieveEnterPassword_confirmPassword_edit);
		findViewById(R.id.retrieveEnterPassword_complete_button).setOnClickListener(this);
		
		//发送验证码
		if(!number.isEmpty()&&PhoneNumberVerify.isTel(number)){
			dialog=new LoadingDialog(this);
			Replenish();
		}
	}

	
	//获取验证码
	private void Replenish(){
		AjaxParams params=new AjaxParams();
		params.put("TEL", number);
		HttpUtils.http().post(UrlUtils.url("updatePassWordGetCode"), params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ReturnData returnData=JSON.parseObject(t.toString(), ReturnData.class);
				switch (returnData.getRETURN_CODE()) {
				
				case "0001":
					// The code the server sends back is kept locally, and the complete button
					// checks the typed code against it.
					match=returnData.getDATA().toString();
					handler.sendEmptyMessage(0);
					// One TimeCount is created and reused, and start() restarts its 90000 ms
					// countdown at 1000 ms ticks on each successful send.
					if(timer==null)
						timer=new TimeCount(90000, 1000);
					timer.start();
					Toast.makeText(ChangePasswordActivity.this, "短信验证码已发送到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
					break;
					
				default:
					handler.sendEmptyMessage(0);
					Toast.makeText(ChangePasswordActivity.this, "验证码发送失败,请重试", Toast.LENGTH_SHORT).show();
					System.out.println("RETURN_CODE():"+returnData.getRETURN_CODE());
					break;
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				handler.sendEmptyMessage(0);
				Toast.makeText(ChangePasswordActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				System.out.println("errorNo1:"+errorNo);
			}
		});
	}
	
	/**
	 * Stays null until a code request succeeds, so completing is refused until then.
	 */
	private String match=null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//返回
		case R.id.retrievePassword_return_image:
			finish();
			break;
			
		//发送验证码
		case R.id.retrievePassword_send_button:
			if(!number.isEmpty()&&PhoneNumberVerify.isTel(number)){
				dialog=new LoadingDialog(this);
				Replenish();
			}
			else{
				Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.retrieveEnterPassword_complete_button://完成
			// The code is checked before the passwords, so password errors only appear after a
			// matching code.
			if(match==null){
				mToast=ToastUtil.ToastActivity(mToast, "请发送验证码", this);
			}
			else if(!match.equals(verificationCode_edit.getText().toString())){
				Toast.makeText(this, "验证码不正确,请重新输入", Toast.LENGTH_LONG).show();
			}
			else{
				String password=password_edit.getText().toString();
				String confirmPassword=confirmPassword_edit.getText().toString();
					if(password.isEmpty()||confirmPassword.isEmpty()){
						Toast.makeText(this, "请正确填写密码", Toast.LENGTH_SHORT).show();
					}
					else{
						if(password.equals(confirmPassword)){
							//提交数据
							dialog=new LoadingDialog(this);
							// Only the result of MD5Utils.getMD5Password is sent, never the typed
							// text.
							UpdatePassword(MD5Utils.getMD5Password(password));
						}
						else{
							Toast.makeText(this, "两次密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
						}
					}
			}
			break;
			
		}
	}
	private void UpdatePassword(String password) {
		AjaxParams params=new AjaxParams();
		params.put("TEL", number);
		params.put("PASSWORD", password);
		HttpUtils.http().post(UrlUtils.url("user_updatePassword"),params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ReturnData returnData=JSON.parseObject(t.toString(), ReturnData.class);
				switch (returnData.getRETURN_CODE()) {
				case "0001":
					handler.sendEmptyMessage(0);
					Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					// Message 0 is queued before message 1, so the dialog is dismissed before
					// finish() runs.
					handler.sendEmptyMessage(1);
					break;
					
				default:
					handler.sendEmptyMessage(0);
					Toast.makeText(ChangePasswordActivity.this, "修改失败,请重试", Toast.LENGTH_SHORT).show();
					System.out.println("RETURN_CODE():"+returnData.getRETURN_CODE());
					break;
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				handler.sendEmptyMessage(0);
				Toast.makeText(ChangePasswordActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				System.out.println("errorNo:"+errorNo);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 0:
				if(dialog!=null){
					dialog.dismiss();
				}
				break;
				
			case 1:
				finish();
				break;
				
			default:
				break;
			}
			
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick and onFinish calls from touching send_button after the
		// screen is gone.
		if(timer!=null){
			timer.cancel();
		}
		
	}
/* 定义一个倒计时的内部类 */
private class TimeCount extends CountDownTimer {
	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		send_button.setTextColor(Color.parseColor("#5080D8"));
		send_button.setText("重新验证");
		send_button.setClickable(true);
		
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		send_button.setTextColor(Color.parseColor("#2A3342"));
		// Whole seconds are truncated: 45500 ms remaining shows "45S后重新验证".
		send_button.setText(millisUntilFinished / 1000 + "S后重新验证");
		// The button stays unclickable on every tick and is re-enabled only in onFinish.
		send_button.setClickable(false);
	}
}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics are reported under the page name "忘记密码".
		MobclickAgent.onPageStart("忘记密码");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("忘记密码");
		MobclickAgent.onPause(this);
	}
	
}
