/*
 * Runs the forgotten-password flow. A code is texted to a known number, then the code and a
 * twice-typed new password are sent, and the screen closes once the server accepts. Each failed
 * check stops the flow with its own toast, and a real login with the new password proves the
 * change.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.MD5Utils;
import com.app.skzq.util.UserUtils;

import org.junit.Test;

public class RetrievePasswordActivityTest extends AppTest {

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() {
		LoginRegisterActivity login = open(LoginRegisterActivity.class);
		login.findViewById(R.id.login_retrievePassword_text).performClick();
		final RetrievePasswordActivity retrieve = open(RetrievePasswordActivity.class, shadowOf(login).getNextStartedActivity());
		type(retrieve, R.id.retrievePassword_number_edit, "13900139000");
		retrieve.findViewById(R.id.retrievePassword_send_button).performClick();
		waitForToast("短信验证码已发送到您的手机，请注意查收");
		// lastCode gives the code the test server issued for that number, which is the one value
		// the server accepts.
		type(retrieve, R.id.retrievePassword_verificationCode_edit, lastCode("13900139000"));
		type(retrieve, R.id.retrieveEnterPassword_password_edit, "newpw1");
		type(retrieve, R.id.retrieveEnterPassword_confirmPassword_edit, "newpw1");
		retrieve.findViewById(R.id.retrieveEnterPassword_complete_button).performClick();
		waitFor(() -> retrieve.isFinishing());
		waitForToast("修改成功,请重新登录");

		final LoginRegisterActivity again = open(LoginRegisterActivity.class);
		((EditText) again.findViewById(R.id.login_phoneNumber_edit)).setText("13900139000");
		((EditText) again.findViewById(R.id.login_password_edit)).setText("newpw1");
		again.findViewById(R.id.login_login_button).performClick();
		waitFor(() -> again.isFinishing());
		// The reset number belongs to USER_fan, the second user row, whose stored password becomes
		// the MD5 of the new one.
		assertEquals("USER_fan", UserUtils.getUserInfo(context()).getUserId());
		assertEquals(MD5Utils.getMD5Password("newpw1"), server.db.get("user").get(1).getString("password"));
	}

	@Test
	public void resetRefusesUnknownNumbersWrongCodesAndUnequalPasswordsAndReportsAFailedRequest() {
		RetrievePasswordActivity retrieve = open(RetrievePasswordActivity.class);
		// Completing before any code has been sent is refused first.
		retrieve.findViewById(R.id.retrieveEnterPassword_complete_button).performClick();
		waitForToast("请发送验证码");
		// A number unknown to the server gets no code, and the screen reports the send as failed.
		type(retrieve, R.id.retrievePassword_number_edit, "13700137009");
		retrieve.findViewById(R.id.retrievePassword_send_button).performClick();
		waitForToast("验证码发送失败,请重试");

		type(retrieve, R.id.retrievePassword_number_edit, "13800138000");
		retrieve.findViewById(R.id.retrievePassword_send_button).performClick();
		waitForToast("短信验证码已发送到您的手机，请注意查收");
		String code = lastCode("13800138000");
		// Appending a digit makes the typed code differ from the issued one.
		type(retrieve, R.id.retrievePassword_verificationCode_edit, code + "0");
		retrieve.findViewById(R.id.retrieveEnterPassword_complete_button).performClick();
		waitForToast("验证码不正确,请重新输入");
		type(retrieve, R.id.retrievePassword_verificationCode_edit, code);
		type(retrieve, R.id.retrieveEnterPassword_password_edit, "newpw1");
		type(retrieve, R.id.retrieveEnterPassword_confirmPassword_edit, "newpw2");
		retrieve.findViewById(R.id.retrieveEnterPassword_complete_button).performClick();
		waitForToast("两次密码不一致,请重新输入");

		String address = System.getProperty("skzq.server");
		// Port 1 on the local host is expected to refuse the connection, so the reset request
		// itself fails. The finally block restores the server address for later tests.
		System.setProperty("skzq.server", "http://127.0.0.1:1");
		try {
			type(retrieve, R.id.retrieveEnterPassword_confirmPassword_edit, "newpw1");
			retrieve.findViewById(R.id.retrieveEnterPassword_complete_button).performClick();
			waitForToast("网络不稳定");
		} finally {
			System.setProperty("skzq.server", address);
		}
		assertFalse(retrieve.isFinishing());
		// None of the refused attempts changed the first user's stored password hash.
		assertEquals("07AB1AC6F1474A0B2053E430625094E6", server.db.get("user").get(0).getString("password"));
	}
}
