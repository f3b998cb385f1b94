/*
 * Follows a cold start from the launcher. The welcome screen saves the device id and hands over to
 * the home screen, which builds its tab bar and first post list from the test server.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.SharedPreferencesUtil;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensTheHomeTabFilledFromTheServer() {
		// The ANDROID_ID set here is the value the welcome screen stores under the imei
		// preference.
		Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		WelcomeActivity welcome = open(WelcomeActivity.class, launch);
		// The welcome screen is already finishing once opened, having started the home screen.
		assertTrue(welcome.isFinishing());
		assertEquals("a1b2c3d4", SharedPreferencesUtil.search(context(), "imei"));

		Intent next = shadowOf(welcome).getNextStartedActivity();
		final MainNewHomeActivity home = open(MainNewHomeActivity.class, next);
		final LinearLayout tabs = (LinearLayout) home.findViewById(R.id.mainHome_navigationBar_ll);
		waitFor(() -> tabs.getChildCount() == 4);
		assertEquals("头条", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());

		// The post list lives in a fragment that appears after the tabs load, so the test waits
		// for its view before using it.
		waitFor(() -> home.findViewById(R.id.fragmentHome_ptrLv) != null);
		final ListView posts = ((com.handmark.pulltorefresh.library.PullToRefreshListView) home
				.findViewById(R.id.fragmentHome_ptrLv)).getRefreshableView();
		// More than two entries means posts beyond the pull header and footer.
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 2);
	}
}
