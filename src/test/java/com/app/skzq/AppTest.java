/*
 * Base for the Robolectric tests: one stub back end per test class, started on port 0 with its URL
 * in the system property skzq.server. Helpers play the user's part on screens and read the back
 * end's tables in server.db. Network answers come on other threads, so checks go through waitFor,
 * which keeps running the main looper until a condition holds. gallery installs a fake media
 * provider for the album screens.
 */
package com.app.skzq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
		// Started before any test of the class opens a screen, so the property is set from the
		// app's first request.
		server = BackEnd.start(0);
		System.setProperty("skzq.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		// The property is cleared as well, so it never outlives the server.
		server.stop();
		System.clearProperty("skzq.server");
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper until the condition holds: the app's requests answer on other threads. A condition that
	 * throws (a view or adapter not there yet) is asked again; on timeout its last exception is the cause.
	 */
	protected static void waitFor(Callable<Boolean> condition) {
		// The deadline is 15 seconds. Each pass idles the main looper, asks the condition and
		// sleeps 10 ms.
		long end = System.currentTimeMillis() + 15000;
		Exception last = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call())
					return;
			} catch (Exception e) {
				// Kept as the timeout's cause; only the last one survives.
				last = e;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interruption ends the wait as a failure rather than being swallowed.
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out", last);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume to a visible state.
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
				// The type check makes a missing view count as false instead of throwing.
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

	/** The text a view shows. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The user types text into an EditText. */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The code the server last sent by SMS to the number. */
	protected static String lastCode(String tel) {
		String code = null;
		// Later rows overwrite earlier ones, so a number sent several codes yields the newest, and
		// null if none was sent. The sms table must exist.
		for (JSONObject s : server.db.get("sms"))
			if (tel.equals(s.getString("tel")))
				code = s.getString("code");
		return code;
	}

	/** Logs in as the app does after a successful login: a login type and the server's user stored. */
	protected static void logIn(String userId) {
		// The login type is saved even when no user row matches; in that case no user is stored.
		SharedPreferencesUtil.save(context(), "logintype", "0");
		for (JSONObject user : server.db.get("user"))
			if (userId.equals(user.getString("userId")))
				SharedPreferencesUtil.save(context(), "user", user.toJSONString());
	}

	/** A screen that finished hands the result it set to the screen that started it for a result. */
	protected static void returnResult(Activity caller, Activity called) {
		// The called screen's starting intent identifies the request, as the framework would on
		// its return.
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
	}

	/** The user taps row i of a list: returns the screen the tap starts. */
	protected static Intent tapRow(final Activity activity, AdapterView<?> list, int i) {
		// Cleared first, so the intent returned is the one this tap started and not an older one.
		shadowOf(activity).clearNextStartedActivities();
		// A fresh row view from the adapter stands in for the on-screen child, so rows that are
		// not laid out can be tapped too.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// The tap may start the screen only after a server answer, hence the wait.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The user pulls the list down and lets go: its refresh listener runs. */
	protected static void pullDown(PullToRefreshListView list) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Down at 10, then moves to 40, 60 and 900, then up at 900, each 50 ms apart: a long drag
		// that ends far below where it began.
		float[] y = {10, 40, 60, 900, 900};
		for (int i = 0; i < actions.length; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, y[i], 0));
	}

	/** The user scrolls the list to its last row and stops: its last-item listener runs. */
	protected static void scrollToEnd(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		int n = rows.getAdapter().getCount();
		// First visible row n-1, one row visible, n rows in all: the list looks scrolled to its
		// last row.
		list.onScroll(rows, n - 1, 1, n);
		// The idle state after that scroll is what fires the last-item callback.
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * The connection saved by online(false).
	 */
	private static android.net.NetworkInfo network;

	/** The phone loses (false) or gets back (true) its network connection. */
	protected static void online(boolean on) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved only when going offline. online(true) restores what was saved, so it must follow
		// an online(false) to bring the connection back.
		if (!on)
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** The device's gallery holds n photos (files in the cache folder): a MediaStore query for images lists them, newest first. */
	protected static String[] gallery(int n) throws java.io.IOException {
		Gallery.paths = new String[n];
		for (int i = 0; i < n; i++) {
			// Files go in the app's cache folder, named IMG_0.jpg, IMG_1.jpg and so on.
			java.io.File f = new java.io.File(context().getCacheDir(), "IMG_" + i + ".jpg");
			try (java.io.OutputStream out = new java.io.FileOutputStream(f)) {
				android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
				// A colour that depends on i, so the photos differ.
				photo.eraseColor(0xFF102030 * (i + 1));
				photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
			}
			Gallery.paths[i] = f.getPath();
		}
		// Registered under the media store authority, so content-resolver queries for images reach
		// Gallery.
		Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
		return Gallery.paths;
	}

	/** The media provider of a device, as far as a query for image files goes. */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Set by gallery before the provider is registered; query needs it.
		 */
		static String[] paths;

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// Always returns one DATA column holding each path in array order, whatever
			// projection, filter or sort the query asks for. Index 0 therefore plays the newest
			// photo.
			android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[] { android.provider.MediaStore.Images.Media.DATA });
			for (String path : paths)
				rows.addRow(new Object[] { path });
			return rows;
		}

		public String getType(android.net.Uri uri) {
			return "image/jpeg";
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
