package com.app.skzq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.util.SharedPreferencesUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.BackEnd;

/** Base of the job tests: the app against the back end's replacement from stubs/server, on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackEnd server;

	@BeforeClass
	public static void startServer() {
		server = BackEnd.start(0);
		System.setProperty("skzq.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("skzq.server");
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds: the app's requests answer on other threads. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call())
					return;
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(context(), type));
	}

	/** Waits for the text of a view to be shown. */
	protected static void waitForText(final Activity activity, final int id, final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = activity.findViewById(id);
				return v instanceof TextView && text.equals(((TextView) v).getText().toString());
			}
		});
	}

	protected static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Logs in as the app does after a successful login: a login type and the server's user stored. */
	protected static void logIn(String userId) {
		SharedPreferencesUtil.save(context(), "logintype", "0");
		for (JSONObject user : server.db.get("user"))
			if (userId.equals(user.getString("userId")))
				SharedPreferencesUtil.save(context(), "user", user.toJSONString());
	}
}
