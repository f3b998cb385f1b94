/*
 * Exercises MainNewHomeActivity against the shared test server: the no-network panel and its
 * retry, the update prompt that the server's version settings trigger, and the two-press back
 * exit. Network state is swapped through the ConnectivityManager shadow and put back afterwards.
 * server.config values changed by a test are reset at its end, because server is static and later
 * tests would see them. Started screens are read from Robolectric's activity shadows, and dialog
 * results are handed back with receiveResult so home reacts as if the dialog had closed.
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
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.UserHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainNewHomeActivityTest extends AppTest {

	@Test
	public void withoutNetworkTheFailurePanelShowsAndRetryLoadsTheChannels() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored before the retry; the retry only loads once an
		// active network is reported again.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainNewHomeActivity home = open(MainNewHomeActivity.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.mainHome_failure_ll).getVisibility());
		assertTrue(ShadowToast.showedToast("没有网络连接，请检查后再试"));

		shadowOf(cm).setActiveNetworkInfo(network);
		home.findViewById(R.id.mainHome_failure_bt).performClick();
		final LinearLayout tabs = (LinearLayout) home.findViewById(R.id.mainHome_navigationBar_ll);
		// Four children in the navigation bar mark the channels as loaded after the retry tap.
		waitFor(() -> tabs.getChildCount() == 4);
		assertEquals(View.GONE, home.findViewById(R.id.mainHome_failure_ll).getVisibility());
	}

	@Test
	public void aNewerVersionAsksToUpdateAndOkOpensTheMarket() {
		// A server version above the app's own makes home ask for an update with request code 6
		// when optional; with focus set to 1 below it asks with code 7.
		server.config.put("version", "2.5.0");
		final MainNewHomeActivity home = open(MainNewHomeActivity.class);
		waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(6, ask.requestCode);
		DialogUpdateActivity dialog = open(DialogUpdateActivity.class, ask.intent);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialogUpdateActivity_cancel_btn).getVisibility());
		dialog.findViewById(R.id.dialogUpdateActivity_cancel_btn).performClick();
		// Feeding the cancel result back must leave home running.
		shadowOf(home).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertFalse(home.isFinishing());

		PackageInfo market = new PackageInfo();
		market.packageName = "com.xiaomi.market";
		// With this package installed, the OK result makes home open the market details page for
		// the app's own package, aimed at that market app.
		shadowOf(context().getPackageManager()).installPackage(market);
		dialog = open(DialogUpdateActivity.class, ask.intent);
		dialog.findViewById(R.id.dialogUpdateActivity_ok_btn).performClick();
		shadowOf(home).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals("market://details?id=com.app.skzq", store.getDataString());
		assertEquals("com.xiaomi.market", store.getPackage());

		// a forced update leaves no way to decline (declining exits the process: not run here)
		server.config.put("focus", 1);
		// Each call removes one recorded start, so the loop empties the record and the wait below
		// can only be met by the forced screen's request.
		while (shadowOf(home).getNextStartedActivityForResult() != null)
			; // plain starts are listed there too
		final MainNewHomeActivity forced = open(MainNewHomeActivity.class);
		waitFor(() -> shadowOf(forced).peekNextStartedActivityForResult() != null);
		ask = shadowOf(forced).getNextStartedActivityForResult();
		assertEquals(7, ask.requestCode);
		dialog = open(DialogUpdateActivity.class, ask.intent);
		assertEquals(View.GONE, dialog.findViewById(R.id.dialogUpdateActivity_cancel_btn).getVisibility());
		// Restores the values the other tests rely on.
		server.config.put("version", "2.4.2");
		server.config.put("focus", 0);
	}

	@Test
	public void backOnceWarnsAndTheWarningLastsTwoSeconds() {
		MainNewHomeActivity home = open(MainNewHomeActivity.class);
		// The first press returns false, shows the warning and only arms the exit flag.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		assertFalse(home.isFinishing());
		// a second press now would exit the process (ApplicationUtil.exit): it is armed for two seconds
		assertTrue(UserHelper.getIsExit());
		// Advancing the main looper by 2000 ms runs the delayed reset, so the flag drops back to
		// false and a later press starts over with a warning instead of exiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(UserHelper.getIsExit());

		ShadowToast.reset();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		assertFalse(home.isFinishing());
		// Lets the second round's reset run so the flag is off when the test ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}
}
