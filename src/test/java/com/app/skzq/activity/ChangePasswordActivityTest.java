/*
 * Tests changing the password from the profile of USER_demo. The code is sent to 13800138000 as
 * the screen opens, and a missing password is refused. Matching passwords finish the screen and
 * store the MD5 in the first server user row, which the test takes to be USER_demo.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.MD5Utils;

import org.junit.Test;

public class ChangePasswordActivityTest extends AppTest {

	@Test
	public void ownProfileChangesThePasswordWithTheCodeSentOnOpening() {
		logIn("USER_demo");
		PersonalInfoShowActivity info = open(PersonalInfoShowActivity.class);
		info.findViewById(R.id.rl_changepassword_personalinfo).performClick();
		final ChangePasswordActivity change = open(ChangePasswordActivity.class, shadowOf(info).getNextStartedActivity());
		waitForToast("短信验证码已发送到您的手机，请注意查收");
		type(change, R.id.retrievePassword_verificationCode_edit, lastCode("13800138000"));
		change.findViewById(R.id.retrieveEnterPassword_complete_button).performClick();
		// The code alone is not enough; both password fields must be filled.
		waitForToast("请正确填写密码");
		type(change, R.id.retrieveEnterPassword_password_edit, "abcdef");
		type(change, R.id.retrieveEnterPassword_confirmPassword_edit, "abcdef");
		change.findViewById(R.id.retrieveEnterPassword_complete_button).performClick();
		// Finishing comes after the server's answer, so it is waited for before the toast is
		// checked.
		waitFor(() -> change.isFinishing());
		waitForToast("密码修改成功");
		assertEquals(MD5Utils.getMD5Password("abcdef"), server.db.get("user").get(0).getString("password"));
	}
}
