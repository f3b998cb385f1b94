/*
 * Drives the picture-post screen against the test server's data. The post is first tied to a
 * circle, then the screen is opened for it, and the test checks the pager's page count and the
 * first caption. A long press on the first photo raises a popup whose save entry is tried twice:
 * once with an output stream registered for the first gallery image, and once after gallery(0).
 * Last, the comment handler must start the reply list with the post and circle ids.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

public class PicPostActivityTest extends AppTest {

	@Test
	public void picturesShowWithCaptionsAndALongPressSavesOne() throws Exception {
		logIn("USER_fan");
		// The post's postBarId is set before the screen opens, so the circle id passed by the
		// comment button at the end can be checked against a known value.
		server.db.get("post").stream().filter(p -> "POST_N04".equals(p.getString("postId"))).findFirst().get().put("postBarId", "PB_TJ");
		final PicPostActivity pics = open(PicPostActivity.class, new Intent(context(), PicPostActivity.class).putExtra("postId", "POST_N04"));
		final ViewPager pager = (ViewPager) pics.findViewById(R.id.vp_pic);
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals(3, pager.getAdapter().getCount());
		View first = pager.getChildAt(0);
		assertEquals("1/3 球员热身", ((TextView) first.findViewById(R.id.tv_pic_title)).getText().toString());

		// the user holds a finger on the picture
		final ImageView photo = (ImageView) first.findViewById(R.id.iv_photo);
		waitFor(() -> photo.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// Idling the main looper for two seconds of virtual time lets the long-press delay run out
		// while the finger is still down. No ACTION_UP is ever sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// the gallery takes the first picture saved
		ByteArrayOutputStream gallery = new ByteArrayOutputStream();
		// Only the content URI ending in /1 is bound to this stream, so the size check below holds
		// only if the first save writes to that entry.
		shadowOf(context().getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
		menu.getContentView().findViewById(R.id.popupWindow_save_tv_pic).performClick();
		waitForToast("已保存");
		assertTrue(gallery.size() > 0);
		// the media store takes no picture the next time: the user is told
		gallery(0);
		menu.getContentView().findViewById(R.id.popupWindow_save_tv_pic).performClick();
		waitForToast("保存失败");

		// the comment button opens the replies of this post, in its circle
		pics.commentClick(null);
		Intent replies = shadowOf(pics).getNextStartedActivity();
		assertEquals(ReplyListActivity.class.getName(), replies.getComponent().getClassName());
		assertEquals("POST_N04", replies.getStringExtra("postid"));
		assertEquals("PB_TJ", replies.getStringExtra("postbarid"));
	}
}
