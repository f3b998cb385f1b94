/*
 * Shows the logged-in user's profile as stored by UserUtils: head picture, name, optional summary
 * and bound phone. It also links to the user's posts, followed users, followers, password change
 * and phone binding. user is read once in onCreate and every view depends on it. Binding a phone
 * returns the new number, which is saved back through UserUtils and redrawn by showPhone.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.CircleImageView;

/**
 * 个人信息(当前登录用户)
 */
public class PersonalInfoShowActivity extends CommonActivity implements View.OnClickListener {

	private TUser user;
	private TextView tv_phone;
	private View rl_changePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personalinfo_show);
		super.onCreate(savedInstanceState);
		// Read once, so changes made elsewhere show only after the screen is recreated, apart from
		// the phone number handled in onActivityResult.
		user = UserUtils.getUserInfo(getApplicationContext());
		initView();
	}

	private void initView() {
		commonTitle_title_tv.setText("个人信息");
		CircleImageView headPortrait_ci = (CircleImageView) findViewById(R.id.ci_head_personalinfo);
		// 头像与侧滑栏的加载方式相同
		DownloadPicUtils.refreshPersonHeadPortrait(user.getImgAddress(), headPortrait_ci);
		((TextView) findViewById(R.id.tv_name_personalinfo)).setText(user.getName());
		TextView tv_summary = (TextView) findViewById(R.id.tv_summary_personalinfo);
		// 没有个性签名时不显示该行
		if (user.getSummary() != null && !user.getSummary().isEmpty()) {
			tv_summary.setText(user.getSummary());
			tv_summary.setVisibility(View.VISIBLE);
		} else {
			tv_summary.setVisibility(View.GONE);
		}
		tv_phone = (TextView) findViewById(R.id.tv_phone_personalinfo);
		rl_changePassword = findViewById(R.id.rl_changepassword_personalinfo);
		showPhone();

		findViewById(R.id.rl_mypost_personalinfo).setOnClickListener(this);
		findViewById(R.id.rl_focus_personalinfo).setOnClickListener(this);
		findViewById(R.id.rl_fans_personalinfo).setOnClickListener(this);
		findViewById(R.id.rl_bindphone_personalinfo).setOnClickListener(this);
		rl_changePassword.setOnClickListener(this);
	}

	/**
	 * 修改密码需要已绑定的手机号,未绑定时不显示
	 */
	private void showPhone() {
		// Null and empty both count as unbound.
		if (user.getTel() != null && !user.getTel().isEmpty()) {
			tv_phone.setText(user.getTel());
			rl_changePassword.setVisibility(View.VISIBLE);
		} else {
			tv_phone.setText("未绑定");
			rl_changePassword.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_mypost_personalinfo:
			// Own posts are chosen by the type label rather than by a user id.
			intent = new Intent(PersonalInfoShowActivity.this, MyPostActivity.class);
			intent.putExtra("type", "我的发布");
			startActivity(intent);
			break;
		case R.id.rl_focus_personalinfo:
			intent = new Intent(PersonalInfoShowActivity.this, FocusListActivity.class);
			intent.putExtra("userId", user.getUserId());
			startActivity(intent);
			break;
		case R.id.rl_fans_personalinfo:
			intent = new Intent(PersonalInfoShowActivity.this, FollowListActivity.class);
			intent.putExtra("userId", user.getUserId());
			startActivity(intent);
			break;
		case R.id.rl_changepassword_personalinfo:
			intent = new Intent(PersonalInfoShowActivity.this, ChangePasswordActivity.class);
			intent.putExtra("phoneNumber", user.getTel());
			startActivity(intent);
			break;
		case R.id.rl_bindphone_personalinfo:
			intent = new Intent(PersonalInfoShowActivity.this, BindingPhoneActivity.class);
			intent.putExtra("phoneNumber", user.getTel());
			// Request code 1 ties the reply to onActivityResult; the current number, which may be
			// null, is passed in.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BindingPhoneActivity answers 1 with the newly bound number.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			// Storing the updated user keeps other screens in step, and showPhone then shows the
			// password row once a number exists.
			user.setTel(data.getStringExtra("phoneNumber"));
			UserUtils.setUserInfo(getApplicationContext(), user);
			showPhone();
		}
	}
}
