/*
 * Tests binding a phone number for a user that has none: the number screen, the code-and-password
 * screen, and the profile that starts them. Each test starts from a fresh, logged-in USER_wx row
 * with an empty tel. Results pass back along the chain by hand, from the code screen to the number
 * screen to the profile.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.MD5Utils;
import com.app.skzq.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BindingPhoneActivityTest extends AppTest {
	private JSONObject wx;

	@Before
	public void logInAUserWithoutAPhone() {
		// The test keeps this object and reads tel and password from it, so the server's updates
		// to the user are expected to land in this same object.
		wx = JSON.parseObject("{\"userId\":\"USER_wx\",\"name\":\"微信球迷\",\"tel\":\"\",\"summary\":\"\",\"imgAddress\":\"user/USER_wx.jpg\"}");
		// Removes a row left by an earlier test before adding the fresh one.
		server.db.get("user").removeIf(u -> "USER_wx".equals(u.getString("userId")));
		server.db.get("user").add(wx);
		logIn("USER_wx");
	}

	/** Types the number on the first step, confirms the warning about the bound phone and opens the second step. */
	private static BindingTelActivity next(BindingPhoneActivity phone, String tel) {
		// Only for a number screen opened with a phoneNumber extra. There the ok button shows the
		// warning popup, and its positive button goes on to the code screen, which is started for
		// a result.
		type(phone, R.id.bindingTel_number_edit, tel);
		phone.findViewById(R.id.bindingTel_ok_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_positive_message).performClick();
		return open(BindingTelActivity.class, shadowOf(phone).getNextStartedActivityForResult().intent);
	}

	@Test
	public void ownProfileBindsANewPhoneWithTheSmsCodeAndAPassword() {
		PersonalInfoShowActivity info = open(PersonalInfoShowActivity.class);
		TextView shownPhone = (TextView) info.findViewById(R.id.tv_phone_personalinfo);
		// Before binding, the profile shows the unbound text and hides the change-password row.
		assertEquals("未绑定", shownPhone.getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.rl_changepassword_personalinfo).getVisibility());
		info.findViewById(R.id.rl_bindphone_personalinfo).performClick();
		Intent toPhone = shadowOf(info).getNextStartedActivityForResult().intent;
		BindingPhoneActivity phone = open(BindingPhoneActivity.class, toPhone);
		// There is no phoneNumber extra here, so ok goes straight to the code screen with no
		// warning.
		type(phone, R.id.bindingTel_number_edit, "13600136000");
		phone.findViewById(R.id.bindingTel_ok_btn).performClick();
		Intent toTel = shadowOf(phone).getNextStartedActivityForResult().intent;
		final BindingTelActivity tel = open(BindingTelActivity.class, toTel);
		waitForToast("短信验证码已发送到您的手机，请注意查收");
		// The code the stub server recorded for this number.
		type(tel, R.id.bindingTel_code_edit, lastCode("13600136000"));
		type(tel, R.id.bindingTel_password_edit, "abcdef");
		tel.findViewById(R.id.bindingTel_ok_btn).performClick();
		waitFor(() -> tel.isFinishing());
		// The server row holds the number and the MD5 of the password, and the stored local user
		// has the number too.
		assertEquals("13600136000", wx.getString("tel"));
		assertEquals(MD5Utils.getMD5Password("abcdef"), wx.getString("password"));
		assertEquals("13600136000", UserUtils.getUserInfo(context()).getTel());

		// Fed back by hand: the code screen's result makes the number screen finish, and its
		// result updates the profile.
		shadowOf(phone).receiveResult(toTel, shadowOf(tel).getResultCode(), shadowOf(tel).getResultIntent());
		assertTrue(phone.isFinishing());
		shadowOf(info).receiveResult(toPhone, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		assertEquals("13600136000", shownPhone.getText().toString());
		// Having a phone now shows the change-password row.
		assertEquals(View.VISIBLE, info.findViewById(R.id.rl_changepassword_personalinfo).getVisibility());
	}

	@Test
	public void bindingWarnsAboutTheBoundPhoneAndRefusesBadNumbersCodesAndPasswords() {
		// The extra is the number already bound; the warning shows it masked, so 13800138000
		// appears as 138****8000.
		BindingPhoneActivity phone = open(BindingPhoneActivity.class, new Intent(context(), BindingPhoneActivity.class).putExtra("phoneNumber", "13800138000"));
		phone.findViewById(R.id.bindingTel_ok_btn).performClick();
		waitForToast("绑定手机号不能为空");
		type(phone, R.id.bindingTel_number_edit, "13600136000");
		phone.findViewById(R.id.bindingTel_ok_btn).performClick();
		PopupWindow warning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("此手机账号已绑定到账号「138****8000」", ((TextView) warning.getContentView().findViewById(R.id.tv_hint_title)).getText().toString());
		// The mask stays up while the warning is open and goes away with the negative button, and
		// nothing is started.
		assertEquals(View.VISIBLE, phone.findViewById(R.id.bind_mask).getVisibility());
		warning.getContentView().findViewById(R.id.bt_negative_message).performClick();
		assertEquals(View.GONE, phone.findViewById(R.id.bind_mask).getVisibility());
		assertEquals(null, shadowOf(phone).getNextStartedActivity());

		// the phone rule: no code is asked for a number that is not a mainland mobile one
		next(phone, "12800138000");
		// 12800138000 starts with 12, so the code screen asks for no code. The sms table may not
		// exist yet, hence containsKey.
		waitForToast("手机号为空");
		assertFalse(server.db.containsKey("sms") && server.db.get("sms").stream().anyMatch(x -> "12800138000".equals(x.getString("tel"))));
		BindingTelActivity taken = next(phone, "13900139000");
		// 13900139000 is already registered on the server, so the code screen refuses it and
		// finishes.
		waitForToast("号码已注册,无法绑定");
		assertTrue(taken.isFinishing());

		BindingTelActivity tel = next(phone, "13600136000");
		waitForToast("短信验证码已发送到您的手机，请注意查收");
		String code = lastCode("13600136000");
		// Appending a digit makes a wrong code.
		type(tel, R.id.bindingTel_code_edit, code + "0");
		tel.findViewById(R.id.bindingTel_ok_btn).performClick();
		waitForToast("请输入正确验证码");
		type(tel, R.id.bindingTel_code_edit, code);
		// Three characters, under the six-character minimum.
		type(tel, R.id.bindingTel_password_edit, "abc");
		tel.findViewById(R.id.bindingTel_ok_btn).performClick();
		waitForToast("密码长度不得小于6位!");
		type(tel, R.id.bindingTel_password_edit, "abcdef");
		// Offline, the request fails with the network toast: the screen stays open and the server
		// row keeps its empty tel.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tel.findViewById(R.id.bindingTel_ok_btn).performClick();
		waitForToast("网络出现异常,请重试");
		assertFalse(tel.isFinishing());
		assertEquals("", wx.getString("tel"));
	}
}
