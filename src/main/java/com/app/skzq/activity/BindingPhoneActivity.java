/*
 * Collects a new phone number and sends the user to the SMS verification screen, first asking for
 * confirmation when the account already has a number. The "phoneNumber" extra from the launching
 * intent decides which path the OK button takes: empty means go straight on, otherwise a
 * confirmation popup must be accepted first. goToNext starts BindingTelActivity with the typed
 * number, and a result of 1 from it is copied into this activity's own intent and passed back to
 * the caller before finishing.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;

/**
 * @ClassName: BindingPhoneActivity.java
 * @Description: 绑定手机号
 */
public class BindingPhoneActivity extends CommonActivity implements OnClickListener {
	
	/**
	 * Number already bound to the account, read from the launching intent; null or empty means
	 * none is bound, and it is the value the popup shows masked.
	 */
	private String phoneNumber;
	/**
	 * Kept so onActivityResult can put the new number into the same intent and hand it back
	 * through setResult.
	 */
	private Intent intent;
	private EditText number_edit;
	private PopupWindow pw_bindHint;
	/**
	 * Overlay shown while the popup is open; the popup's dismiss listener hides it again.
	 */
	private View mask;
	private String number;	//输入的手机号码
	private String password;	//输入的密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bindingphone);
		super.onCreate(savedInstanceState);
		intent=getIntent();
		phoneNumber=intent.getStringExtra("phoneNumber");
		initView();
		
	}
	private void initView() {
		commonTitle_title_tv.setText("绑定手机");
		commonTitle_title_tv.setTextColor(Color.parseColor("#2A3342"));
		number_edit = (EditText) findViewById(R.id.bindingTel_number_edit);
		(findViewById(R.id.bindingTel_ok_btn)).setOnClickListener(this);
		mask=findViewById(R.id.bind_mask);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindingTel_ok_btn:
			
			// Only emptiness is checked here; format validation happens in
			// BindingTelActivity.sendCode.
			number = number_edit.getText().toString();
			if("".equals(number)||number==null){			
				Toast.makeText(getApplicationContext(), "绑定手机号不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if(phoneNumber == null || "".equals(phoneNumber)){	//还未绑定手机号
					goToNext();
				}else{								//已经绑定了手机号
					showPopupWindow();
				}
			}
			
			break;

		default:
			break;
		}
	}
	private void showPopupWindow(){
		mask.setVisibility(View.VISIBLE);
		
		// The popup is built only once and then reused, so its texts show phoneNumber as it was on
		// the first display.
		if (pw_bindHint == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.pw_bindhint, null);
			pw_bindHint = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			pw_bindHint.setFocusable(true);
			pw_bindHint.setOutsideTouchable(true);
			// Setting a background drawable lets the focusable, outside-touchable popup close on
			// an outside tap or back press.
			pw_bindHint.setBackgroundDrawable(new BitmapDrawable());
			TextView tv_title = (TextView) contentView.findViewById(R.id.tv_hint_title);
			TextView tv_summary = (TextView) contentView.findViewById(R.id.tv_hint_message);
			// Masks the middle digits, e.g. "13812345678" gives phoneLeft "1234" and phoneRight
			// "138****5678"; needs at least seven characters.
			String phoneLeft = phoneNumber.substring(3,7);
			String phoneRight = phoneNumber.replace(phoneLeft, "****");
			tv_title.setText("此手机账号已绑定到账号「"+phoneRight+"」");
			tv_summary.setText("放弃原账号「手机用户"+phoneRight+"」后将无法用此手机号登录，也可能无法找回该账户，确认操作？");
			
			contentView.findViewById(R.id.bt_positive_message).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pw_bindHint.dismiss();
					goToNext();
				}
			});
			contentView.findViewById(R.id.bt_negative_message).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pw_bindHint.dismiss();
				}
			});
			// Runs for every kind of dismissal (buttons, outside tap, back), so the mask is always
			// hidden again.
			pw_bindHint.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mask.setVisibility(View.GONE);
				}
			});
			
		}
		pw_bindHint.showAtLocation(number_edit, Gravity.CENTER, 0, 0);
	}
	
	private void goToNext(){
		Intent intent=new Intent(BindingPhoneActivity.this,BindingTelActivity.class);
		intent.putExtra("number", number);
		intent.putExtra("password", password);
		// Request code 5 is the value onActivityResult checks for.
		startActivityForResult(intent, 5);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 1 carrying data closes this screen; any other outcome, such as backing
		// out, leaves the user here to try again.
		if(requestCode==5&&resultCode==1&&data!=null){
			intent.putExtra("phoneNumber", data.getStringExtra("phoneNumber"));
			setResult(1, intent);
			BindingPhoneActivity.this.finish();
		}
			
		
	}
}
