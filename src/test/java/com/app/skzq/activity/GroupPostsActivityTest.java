/*
 * Covers the circle post page, a WebView plus native collect, share and comment controls, and its
 * JavaScript bridge. `collected` checks the in-memory "collection" table for USER_demo's row on
 * POST_C02. The first test seeds that row so the page opens collected, then toggles it twice. The
 * other tests call the bridge named JSInterface by reflection: commenting logged out leads to
 * login, and a tapped picture opens a full-screen view that a single tap closes.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GroupPostsActivityTest extends AppTest {

	static boolean collected() {
		return server.db.get("collection").stream().anyMatch(c -> "USER_demo".equals(c.getString("userId")) && "POST_C02".equals(c.getString("postId")));
	}

	@Test
	public void postPageFromTheCircleUncollectsCollectsAndShares() {
		logIn("USER_demo");
		// computeIfAbsent creates the table when missing. The seeded row makes the collect icon
		// start selected.
		server.db.computeIfAbsent("collection", k -> new java.util.ArrayList<>()).add(new JSONObject().fluentPut("collectionId", "COL_1").fluentPut("userId", "USER_demo").fluentPut("postId", "POST_C02"));
		MainCircleActivity circle = open(MainCircleActivity.class);
		final ListView lv = ((PullToRefreshListView) circle.findViewById(R.id.mainCircle_ptrList)).getRefreshableView();
		// Position 7 of this 13-item adapter is the row for POST_C02.
		waitFor(() -> lv.getAdapter().getCount() == 13);
		lv.performItemClick(null, 7, 7);
		// Built only through create so the WebView's first URL can be read before start and
		// resume.
		ActivityController<GroupPostsActivity> c = Robolectric.buildActivity(GroupPostsActivity.class, shadowOf(circle).getNextStartedActivity()).create();
		WebView web = (WebView) c.get().findViewById(R.id.wx_group_post);
		// The page URL carries the post and the logged-in user as query parameters.
		assertEquals(server.url() + "/SKZQ/jsp/circleDetail.html?POSTID=POST_C02&USERID=USER_demo", shadowOf(web).getLastLoadedUrl());
		GroupPostsActivity page = c.start().resume().visible().get();

		final ImageView collect = (ImageView) page.findViewById(R.id.iv_collect_circle);
		waitFor(() -> collect.isSelected());
		collect.performClick();
		// Each click round-trips to the server. The icon follows the table: removed here, then
		// added back below.
		waitFor(() -> !collect.isSelected());
		assertFalse(collected());
		collect.performClick();
		waitFor(() -> collect.isSelected());
		assertTrue(collected());

		page.findViewById(R.id.iv_share_circle).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.posts_bglayout_circle).getVisibility());
		page.findViewById(R.id.more_weixin_rl_circle).performClick();
		waitForToast("分享成功");
	}

	@Test
	public void loggedOutCommentGoesToTheLoginScreen() throws Exception {
		Intent it = new Intent(context(), GroupPostsActivity.class).putExtra("postid", "POST_C03").putExtra("userid", "USER_demo");
		GroupPostsActivity page = open(GroupPostsActivity.class, it);
		page.findViewById(R.id.rl_postComment_circle).performClick();
		// The login toast is read at once, with no wait, so it appears within the click.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		WebView web = (WebView) page.findViewById(R.id.wx_group_post);
		Object bridge = shadowOf(web).getJavascriptInterface("JSInterface");
		// The bridge's class isn't known to the test, so askPinglun is found and called by
		// reflection.
		bridge.getClass().getMethod("askPinglun", String.class).invoke(bridge, "POST_C03");
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pictureInACirclePostOpensFullScreenAndATapClosesIt() throws Exception {
		GroupPostsActivity page = open(GroupPostsActivity.class, new Intent(context(), GroupPostsActivity.class).putExtra("postid", "POST_C02"));
		// the user taps the first picture in the page
		Object bridge = shadowOf((WebView) page.findViewById(R.id.wx_group_post)).getJavascriptInterface("JSInterface");
		String src = server.url() + "/SKZQ/download/circle/c02_1.jpg";
		bridge.getClass().getMethod("showImage", String.class).invoke(bridge, src);
		Intent it = shadowOf(page).getNextStartedActivity();
		// The picture URL reaches ZoomImgActivity unchanged as the imgurl extra.
		assertEquals(src, it.getStringExtra("imgurl"));

		ZoomImgActivity zoom = open(ZoomImgActivity.class, it);
		final ImageView photo = (ImageView) zoom.findViewById(R.id.iv_photo_zoomimg);
		waitFor(() -> photo.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A down and up 50 ms apart make a single tap. Idling the main looper a second lets its
		// delayed handling run and finish the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(zoom.isFinishing());
	}
}
