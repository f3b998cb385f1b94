/*
 * Tests writing a circle post: a title, text with an emoji, up to four gallery photos, upload to
 * the test server, and a circle list that starts again from page one afterwards. pickPhotos pauses
 * the release screen's controller, picks photos in the bucket picker, taps 完成 and resumes it. The
 * second test covers empty fields, the leave-with-text popup, the four-photo limit, removing
 * photos, and an upload whose files have vanished. titles collects the post titles from the list
 * rows.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class ReleaseActivityTest extends AppTest {

	/** The user taps the picture slot, picks the first n photos of the gallery and taps 完成. */
	static void pickPhotos(ActivityController<?> screen, int n) {
		Intent pick = shadowOf(screen.get()).getNextStartedActivity();
		// The release screen is paused before the picker opens and resumed after 完成. The photo
		// count checked afterwards depends on that resume.
		screen.pause();
		ImageBucketChooseActivity picker = open(ImageBucketChooseActivity.class, pick);
		GridView grid = (GridView) picker.findViewById(R.id.gv_image_bucket);
		for (int i = 0; i < n; i++)
			grid.performItemClick(null, i, i);
		picker.findViewById(R.id.commonTitle_right_tv).performClick();
		screen.resume();
	}

	@Test
	public void postWithEmojiAndTwoPhotosIsUploadedAndTheCircleReloads() throws Exception {
		logIn("USER_demo");
		String[] photos = gallery(3);
		MainCircleActivity circle = open(MainCircleActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) circle.findViewById(R.id.mainCircle_ptrList);
		final ListView lv = ptr.getRefreshableView();
		// The circle's first page holds 13 rows, and scrolling to the end must load more. The list
		// after posting is compared against this.
		waitFor(() -> lv.getAdapter().getCount() == 13);
		scrollToEnd(ptr);
		waitFor(() -> lv.getAdapter().getCount() > 13);

		// Every recorded start is drained, plain ones included, so the next one read is the
		// release screen started by the post button.
		while (shadowOf(circle).getNextStartedActivityForResult() != null)
			; // plain starts are listed there too
		circle.findViewById(R.id.circle_post_iv).performClick();
		ShadowActivity.IntentForResult toRelease = shadowOf(circle).getNextStartedActivityForResult();
		ActivityController<ReleaseActivity> c = Robolectric.buildActivity(ReleaseActivity.class, toRelease.intent).setup();
		ReleaseActivity release = c.get();
		((EditText) release.findViewById(R.id.release_title)).setText("客场集合");
		EditText text = (EditText) release.findViewById(R.id.text);
		text.requestFocus();
		// The angle brackets typed here must come back as &lt; and &gt; in the summary HTML,
		// followed by the emoji picked from grid position 0.
		text.setText("大家<一起>去");
		release.findViewById(R.id.choose_emoji).performClick();
		((GridView) release.findViewById(R.id.gridview)).performItemClick(null, 0, 0);

		release.findViewById(R.id.rl_nopic_realse).performClick();
		pickPhotos(c, 2);
		// 2/4 means two photos picked out of at most four.
		assertEquals("2/4", ((TextView) release.findViewById(R.id.tv_num_hint)).getText().toString());

		release.findViewById(R.id.commonTitle_right_tv).performClick();
		waitForToast("发帖成功");
		assertTrue(release.isFinishing());
		JSONObject post = server.db.get("post").stream().filter(p -> "客场集合".equals(p.getString("title"))).findFirst().get();
		// imgAddress holds the stored file names joined by '|', one per photo. The first file's
		// bytes must equal the first picked photo's.
		String[] stored = post.getString("imgAddress").split("\\|");
		assertEquals(2, stored.length);
		assertArrayEquals(Files.readAllBytes(new File(photos[0]).toPath()), server.files.get(stored[0]));
		assertTrue(post.getString("summary").startsWith("<p style='color:#646464;font-size:14px;line-height:1.5'>大家&lt;一起&gt;去 [微笑]</p><p><img src='"
				+ server.url() + "/SKZQ/download/" + stored[0] + "' onClickImg></p>"));

		// back on the circle tab the list starts again from page 1, with the new post on it
		returnResult(circle, release);
		// After the result, the list must be back to its 13-row first page, now including the new
		// title, instead of the longer list loaded before.
		waitFor(() -> lv.getAdapter().getCount() == 13 && titles(lv).contains("客场集合"));
		assertEquals(13, lv.getAdapter().getCount());
	}

	@Test
	public void emptyFieldsLeavingWithTextAndAFailedUpload() throws Exception {
		logIn("USER_demo");
		String[] photos = gallery(5);
		Intent it = new Intent(context(), ReleaseActivity.class).putExtra("postbarid", "PB_20160521180719563_005d4efb-3b10-4d54-9189-75ab2105828c")
				.putExtra("postbarname", "天津");
		ActivityController<ReleaseActivity> c = Robolectric.buildActivity(ReleaseActivity.class, it).setup();
		ReleaseActivity release = c.get();
		((EditText) release.findViewById(R.id.release_title)).setText("没有内容");
		release.findViewById(R.id.commonTitle_right_tv).performClick();
		// A title without text is refused at once, so the toast is read directly instead of being
		// waited for.
		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());

		// back with text asks first: keep editing, then leave
		release.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back with text typed opens a popup. Its positive button keeps the user on the screen,
		// and the same popup's negative button is used at the end to leave.
		PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ask.getContentView().findViewById(R.id.bt_positive_message).performClick();
		assertFalse(release.isFinishing());

		((EditText) release.findViewById(R.id.text)).setText("图片丢了");
		// the only photo is taken out again: its slot goes with it
		release.findViewById(R.id.rl_nopic_realse).performClick();
		pickPhotos(c, 1);
		// Deleting the only photo hides its slot and shows the add-picture slot again.
		release.findViewById(R.id.delete0).performClick();
		assertEquals(View.GONE, release.findViewById(R.id.pic_rl0).getVisibility());
		assertEquals(View.VISIBLE, release.findViewById(R.id.rl_nopic_realse).getVisibility());
		// at most four photos; one is taken out again
		release.findViewById(R.id.rl_nopic_realse).performClick();
		// Picking five photos gives the four-photo toast. Removing slot 0 then leaves 3 of 4.
		pickPhotos(c, 5);
		assertEquals("最多只能选择4张图片", ShadowToast.getTextOfLatestToast());
		release.findViewById(R.id.delete0).performClick();
		assertEquals("3/4", ((TextView) release.findViewById(R.id.tv_num_hint)).getText().toString());

		// the photos are gone from the phone before they are sent: the upload fails and the spinner goes
		for (String photo : photos)
			new File(photo).delete();
		// The gallery files are deleted before sending, so the upload cannot read them. The screen
		// must report a network error, close its progress dialog and stay open.
		release.findViewById(R.id.commonTitle_right_tv).performClick();
		waitForToast("网络异常");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(release.isFinishing());

		release.findViewById(R.id.commonTitle_back_iv).performClick();
		ask.getContentView().findViewById(R.id.bt_negative_message).performClick();
		assertTrue(release.isFinishing());
	}

	private static java.util.List<String> titles(ListView lv) {
		java.util.List<String> titles = new java.util.ArrayList<String>();
		// Each row is built afresh with getView(i, null, lv). Rows without a post_title view are
		// skipped.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView title = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.post_title);
			if (title != null)
				titles.add(title.getText().toString());
		}
		return titles;
	}
}
