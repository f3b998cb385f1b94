/*
 * Checks the settings screen opened from the home drawer: the shown version, clearing the cache
 * directory, the about page, rating through an installed store app, the version check against the
 * server config, and the feedback form. installStore registers a store package with Robolectric's
 * package manager; until it is called, the rating tap starts nothing. Tests that change the
 * network or the server version put it back, the version in finally, so later tests start from the
 * same state.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class PersonalSetActivityTest extends AppTest {

	private static void installStore() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.xiaomi.market";
		// Only the package name is set, which is enough for the rating tap to find the store and
		// aim its intent at it.
		shadowOf(context().getPackageManager()).installPackage(store);
	}

	@Test
	public void drawerOpensSettingsThatClearTheCacheOpenAboutAndRateInTheInstalledStore() throws Exception {
		MainNewHomeActivity home = Robolectric.buildActivity(MainNewHomeActivity.class).setup().get();
		home.findViewById(R.id.personal_clear_rl).performClick();
		PersonalSetActivity set = open(PersonalSetActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals("V2.4.2", ((TextView) set.findViewById(R.id.tv_version_set)).getText().toString());

		// A file placed in the cache directory must be gone after clearing.
		File cached = new File(set.getCacheDir(), "old.tmp");
		assertTrue(cached.createNewFile());
		set.findViewById(R.id.rl_clear_set).performClick();
		// Advances the main looper by 2 seconds so that the delayed 清除完毕 toast gets posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		set.findViewById(R.id.rl_about_set).performClick();
		AboutUsActivity about = open(AboutUsActivity.class, shadowOf(set).getNextStartedActivity());
		assertEquals("版本号 V2.4.2", ((TextView) about.findViewById(R.id.tv_version_aboutus)).getText().toString());

		set.findViewById(R.id.rl_point_set).performClick();
		// With no store installed, rating starts no activity.
		assertEquals(null, shadowOf(set).getNextStartedActivity());
		installStore();
		set.findViewById(R.id.rl_point_set).performClick();
		Intent rate = shadowOf(set).getNextStartedActivity();
		assertEquals("market://details?id=com.app.skzq", rate.getDataString());
		assertEquals("com.xiaomi.market", rate.getPackage());
	}

	@Test
	public void versionCheckCallsTheSameOrAnOlderVersionLatestAndSendsANewerOneToTheStore() {
		installStore();
		final PersonalSetActivity set = open(PersonalSetActivity.class);
		try {
			// Both the same version and an older one report the current 2.4.2 as the latest and
			// start nothing. Only 2.5.0, which is newer, opens the market page.
			for (String version : new String[] { "2.4.2", "1.4.3" }) {
				ShadowToast.reset();
				server.config.put("version", version);
				set.findViewById(R.id.rl_version_set).performClick();
				waitForToast("当前 2.4.2 为最新版本");
				assertEquals(null, shadowOf(set).getNextStartedActivity());
			}
			server.config.put("version", "2.5.0");
			set.findViewById(R.id.rl_version_set).performClick();
			waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
			assertEquals("market://details?id=com.app.skzq", shadowOf(set).getNextStartedActivity().getDataString());
		} finally {
			// Restores the version that the other tests expect.
			server.config.put("version", "2.4.2");
		}
	}

	@Test
	public void feedbackRefusesEmptyTextAndNoNetworkThenThanksAndCloses() {
		PersonalSetActivity set = open(PersonalSetActivity.class);
		set.findViewById(R.id.rl_feedback_set).performClick();
		FeedbackActivity feedback = open(FeedbackActivity.class, shadowOf(set).getNextStartedActivity());
		feedback.findViewById(R.id.informationdeitor_feedback_btn).performClick();
		assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多些中超新闻");
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		feedback.findViewById(R.id.informationdeitor_feedback_btn).performClick();
		// With text entered but no network, submit refuses before sending anything.
		assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		feedback.findViewById(R.id.informationdeitor_feedback_btn).performClick();
		// A successful send does not close the page at once. After 500 ms of looper time the
		// thanks toast shows and the page finishes.
		assertFalse(feedback.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("反馈成功,非常感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}
}
