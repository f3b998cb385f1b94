/*
 * Launch screen: caches the stored user in the static field user and saves the device's ANDROID_ID
 * under the preference key imei. It then opens MainNewHomeActivity and finishes, so pressing back
 * does not return here.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.app.skzq.R;
import com.app.skzq.bean.TUser;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UserUtils;

/**
 * 启动页
 */
public class WelcomeActivity extends Activity {

	/**
	 * The stored user, read again on every start of the app (also after clearAllActivity).
	 */
	public static TUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// This is null when nobody is logged in.
		user = UserUtils.getUserInfo(this);
		// 设备号,统计接口以NUMBER发送
		SharedPreferencesUtil.save(this, "imei",
				Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		startActivity(new Intent(WelcomeActivity.this, MainNewHomeActivity.class));
		finish();
	}
}
