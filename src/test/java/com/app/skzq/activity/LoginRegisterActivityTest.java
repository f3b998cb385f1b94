/*
 * Drives the login screen against the test server in three scenarios. The first is a phone login
 * reached from the home drawer. The second covers the toasts for a blank password, an unknown
 * number, a wrong password and an unreachable server. The third is a QQ login that creates an
 * account and uploads its avatar, plus a Weibo login that fails. Outcomes are checked through the
 * stored login type, the cached user and the server's user table and files. The @After hook clears
 * the QQ test identity so that no later test inherits it.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

public class LoginRegisterActivityTest extends AppTest {

	@After
	public void clearIdentity() {
		ShareSDK.setTestIdentity(QQ.NAME, null, null, null);
	}

	/**
	 * Opens a fresh login screen for each attempt, so every error case starts from empty fields;
	 * the caller waits for the toast.
	 */
	private static LoginRegisterActivity typeAndLogIn(String tel, String password) {
		LoginRegisterActivity login = open(LoginRegisterActivity.class);
		((EditText) login.findViewById(R.id.login_phoneNumber_edit)).setText(tel);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
		login.findViewById(R.id.login_login_button).performClick();
		return login;
	}

	@Test
	public void phoneLoginFromTheDrawerStoresTheUserAndTheDrawerShowsIt() {
		ActivityController<MainNewHomeActivity> home = Robolectric.buildActivity(MainNewHomeActivity.class).setup();
		home.get().findViewById(R.id.rl_unlogin_menu).performClick();
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());

		final LoginRegisterActivity login = open(LoginRegisterActivity.class, next);
		((EditText) login.findViewById(R.id.login_phoneNumber_edit)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_password_edit)).setText("123456");
		login.findViewById(R.id.login_login_button).performClick();
		// The screen finishes itself on success, so isFinishing marks the end of the asynchronous
		// login.
		waitFor(() -> login.isFinishing());
		// Login type 0 is stored for a phone login; the QQ test below expects 1.
		assertEquals("0", SharedPreferencesUtil.search(context(), "logintype"));
		assertEquals("USER_demo", UserUtils.getUserInfo(context()).getUserId());

		// The drawer is checked only after a pause and resume cycle of the home activity that
		// follows the login.
		home.pause().resume();
		assertEquals("球迷小明", ((TextView) home.get().findViewById(R.id.mainPersonal_userName_tv_menu)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsUnknownNumbersWrongPasswordsAndAFailedRequest() {
		LoginRegisterActivity login = typeAndLogIn("13800138000", "");
		waitForToast("账号密码不能为空");
		typeAndLogIn("13700137000", "123456");
		waitForToast("无此用户,请先注册");
		login = typeAndLogIn("13800138000", "654321");
		waitForToast("账号密码不匹配");
		// A rejected password leaves the screen open.
		assertFalse(login.isFinishing());

		// Pointing the server property at port 1 on localhost makes the request fail. The finally
		// block restores the address even if the wait fails, so other tests reach the real server
		// again.
		String address = System.getProperty("skzq.server");
		System.setProperty("skzq.server", "http://127.0.0.1:1");
		try {
			typeAndLogIn("13800138000", "123456");
			waitForToast("登录失败,请重试");
		} finally {
			System.setProperty("skzq.server", address);
		}
		// None of the failed attempts may leave a cached user behind.
		assertEquals(null, UserUtils.getUserInfo(context()));
	}

	@Test
	public void qqLoginCreatesTheAccountWithTheQqAvatarAndWeiboWithoutAnIdentityFails() {
		// The fake QQ identity supplies the id, the nickname and an avatar URL served by the test
		// server.
		ShareSDK.setTestIdentity(QQ.NAME, "QQ10001", "QQ球迷", server.url() + "/SKZQ/download/qq/avatar.png");
		final LoginRegisterActivity login = open(LoginRegisterActivity.class);
		login.findViewById(R.id.loginRegister_qq_ll).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals("1", SharedPreferencesUtil.search(context(), "logintype"));
		assertEquals("QQ10001", SharedPreferencesUtil.search(context(), "number"));
		String userId = UserUtils.getUserInfo(context()).getUserId();
		JSONObject created = null;
		for (JSONObject u : server.db.get("user"))
			if (userId.equals(u.getString("userId")))
				created = u;
		assertEquals("QQ球迷", created.getString("name"));
		// The avatar reaches the server as user/<userId>.jpg separately from the login, so it gets
		// its own wait.
		waitFor(() -> server.files.containsKey("user/" + userId + ".jpg"));

		LoginRegisterActivity again = open(LoginRegisterActivity.class);
		again.findViewById(R.id.loginRegister_sina_ll).performClick();
		// Weibo has no test identity, so authorisation fails and the screen stays open. No user
		// row with thirdType 3 may appear, meaning no account was created.
		waitForToast("认证错误");
		assertFalse(again.isFinishing());
		assertTrue(server.db.get("user").stream().noneMatch(u -> "3".equals(u.getString("thirdType"))));
	}
}
