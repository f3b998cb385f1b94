/*
 * Tests the two-step sign-up started from the login screen. Step one sends an SMS code through the
 * test server and checks it along with the password. Step two takes a name and an avatar from the
 * album picker's camera tile and creates the user. Result code 5 then travels back down the chain,
 * finishing step two, then step one, then the login screen. sendCode types a number, taps send and
 * returns the code the server recorded for that number. The other tests cover each step's refusals
 * and a request that cannot reach the server.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.MD5Utils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UserUtils;
import com.zalterio.user.album.ImgAdapter;

import org.junit.Test;

import java.io.FileOutputStream;

public class RegisterFirstStepActivityTest extends AppTest {

	/** Sends a code for the number and returns the code the server sent by SMS. */
	private static String sendCode(RegisterFirstStepActivity first, final String tel) {
		type(first, R.id.registerFirst_number_edit, tel);
		first.findViewById(R.id.registerFirst_send_button).performClick();
		// The wait needs both an sms list and an entry for this very number, because the list may
		// be absent before the first send or hold codes sent to other numbers.
		waitFor(() -> server.db.containsKey("sms") && server.db.get("sms").stream().anyMatch(s -> tel.equals(s.getString("tel"))));
		waitForToast("发送成功");
		return lastCode(tel);
	}

	@Test
	public void registerWithACameraAvatarCreatesTheUserLogsInAndClosesTheLoginScreens() throws Exception {
		LoginRegisterActivity login = open(LoginRegisterActivity.class);
		login.findViewById(R.id.loginregister_register_button).performClick();
		Intent toFirst = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterFirstStepActivity first = open(RegisterFirstStepActivity.class, toFirst);
		String code = sendCode(first, "13700137000");
		type(first, R.id.registerFirst_verificationCode_edit, code);
		type(first, R.id.registerFirst_password_edit, "abcdef");
		first.findViewById(R.id.registerFirst_nextStep_button).performClick();
		Intent toSecond = shadowOf(first).getNextStartedActivityForResult().intent;
		// Step two receives the password in its MD5 form, not as typed. The stored user is later
		// compared with the same form.
		assertEquals(MD5Utils.getMD5Password("abcdef"), toSecond.getStringExtra("password"));

		final RegisterSecondStepActivity second = open(RegisterSecondStepActivity.class, toSecond);
		second.findViewById(R.id.tv_addLogo_rss).performClick();
		Intent toAlbum = shadowOf(second).getNextStartedActivityForResult().intent;
		AlbumPicRadioActivity album = open(AlbumPicRadioActivity.class, toAlbum);
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		// Position 0 of the album grid is the camera tile, and tapping its image starts the camera
		// for a result.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
		Intent camera = shadowOf(album).getNextStartedActivityForResult().intent;
		// An 8x8 JPEG is written to ImgAdapter.camraImg before RESULT_OK is delivered, so the
		// album finds a file there when it adds the photo.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(ImgAdapter.camraImg));
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
		// the photo is added after the camera tile, chosen, and shows its check mark
		View photo = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.VISIBLE, photo.findViewById(R.id.id_item_select).getVisibility());
		// This first tap unchooses the photo, so confirming with nothing chosen gives the pick-one
		// toast. The second tap chooses it again before confirming.
		photo.findViewById(R.id.id_item_image).performClick();
		album.findViewById(R.id.commonTitle_right_tv).performClick();
		waitForToast("请选择一张图片");
		photo.findViewById(R.id.id_item_image).performClick();
		album.findViewById(R.id.commonTitle_right_tv).performClick();
		// The album answers with code 101, which is passed to step two unchanged along with the
		// album's result intent. The camera icon must then be hidden.
		assertEquals(101, shadowOf(album).getResultCode());
		shadowOf(second).receiveResult(toAlbum, 101, shadowOf(album).getResultIntent());
		assertEquals(View.GONE, second.findViewById(R.id.registerSecond_cameraIcon_image).getVisibility());

		type(second, R.id.registerSecond_userName_edit, "新球迷");
		second.findViewById(R.id.registerSecond_complete_button).performClick();
		// Completing step two calls the server. The wait ends once step two is finishing, and its
		// result code 5 is what the earlier screens act on below.
		waitFor(() -> second.isFinishing());
		assertEquals(5, shadowOf(second).getResultCode());
		JSONObject user = server.db.get("user").stream().filter(u -> "13700137000".equals(u.getString("tel"))).findFirst().get();
		assertEquals("新球迷", user.getString("name"));
		assertEquals(MD5Utils.getMD5Password("abcdef"), user.getString("password"));
		assertTrue(server.files.containsKey(user.getString("imgAddress")));
		// The login type stored as "0" and the saved user id matching the new row show that
		// registration also logged the user in.
		assertEquals("0", SharedPreferencesUtil.search(context(), "logintype"));
		assertEquals(user.getString("userId"), UserUtils.getUserInfo(context()).getUserId());

		// Code 5 is delivered to each earlier screen for the intent that started the next screen,
		// and each must finish on it.
		shadowOf(first).receiveResult(toSecond, 5, null);
		assertTrue(first.isFinishing());
		shadowOf(login).receiveResult(toFirst, 5, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void stepOneRefusesWrongNumbersMissingOrWrongCodesAndShortPasswords() {
		RegisterFirstStepActivity first = open(RegisterFirstStepActivity.class);
		first.findViewById(R.id.registerFirst_nextStep_button).performClick();
		waitForToast("您还没有发送验证码");
		// the phone rule: a mainland mobile number, second digit 3, 4, 5, 7 or 8
		type(first, R.id.registerFirst_number_edit, "12800138000");
		first.findViewById(R.id.registerFirst_send_button).performClick();
		waitForToast("请输入正确手机号码");
		assertFalse(server.db.containsKey("sms") && server.db.get("sms").stream().anyMatch(s -> "12800138000".equals(s.getString("tel"))));
		type(first, R.id.registerFirst_number_edit, "13800138000");
		first.findViewById(R.id.registerFirst_send_button).performClick();
		waitForToast("号码已注册,重置密码请点击'找回密码'");

		String code = sendCode(first, "13700137001");
		// Appending "0" makes the typed code differ from the one sent. A three-letter password
		// then fails the six-character minimum, and no next step may have been started.
		type(first, R.id.registerFirst_verificationCode_edit, code + "0");
		first.findViewById(R.id.registerFirst_nextStep_button).performClick();
		waitForToast("您输入的验证码不正确");
		type(first, R.id.registerFirst_verificationCode_edit, code);
		type(first, R.id.registerFirst_password_edit, "abc");
		first.findViewById(R.id.registerFirst_nextStep_button).performClick();
		waitForToast("密码长度不得小于六位!");
		assertEquals(null, shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void stepTwoRefusesABlankOrTakenNameAndReportsAFailedRequest() {
		// Step two is opened directly with a number and an MD5 password, the same two extras step
		// one passes.
		Intent intent = new Intent(context(), RegisterSecondStepActivity.class).putExtra("number", "13700137002")
				.putExtra("password", MD5Utils.getMD5Password("abcdef"));
		RegisterSecondStepActivity second = open(RegisterSecondStepActivity.class, intent);
		// A name of spaces only counts as blank. The second name tried is one the server already
		// holds.
		type(second, R.id.registerSecond_userName_edit, "  ");
		second.findViewById(R.id.registerSecond_complete_button).performClick();
		waitForToast("用户名为必填项!");
		type(second, R.id.registerSecond_userName_edit, "球迷小明");
		second.findViewById(R.id.registerSecond_complete_button).performClick();
		waitForToast("用户名重复,请修改~");

		String address = System.getProperty("skzq.server");
		// The skzq.server property is pointed at port 1 on the loopback address for this request
		// only. The finally block puts the old value back even if the wait throws.
		System.setProperty("skzq.server", "http://127.0.0.1:1");
		try {
			type(second, R.id.registerSecond_userName_edit, "另一个球迷");
			second.findViewById(R.id.registerSecond_complete_button).performClick();
			waitForToast("注册失败");
		} finally {
			System.setProperty("skzq.server", address);
		}
		// After the failure the screen stays open, and no user with this number exists on the
		// server.
		assertFalse(second.isFinishing());
		assertTrue(server.db.get("user").stream().noneMatch(u -> "13700137002".equals(u.getString("tel"))));
	}
}
