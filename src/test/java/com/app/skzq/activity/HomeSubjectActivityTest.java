/*
 * Exercises the subject screen for post POST_N06 against the test server. Logged in, it expects
 * the subject text, three related posts and one first reply, then drives each toolbar button and
 * checks the intent or server state each one produces. Logged out, the collect and comment taps
 * must lead to the login screen. openSubject supplies the two extras the screen reads, and drawn
 * reports which drawable resource an image was created from, so icon swaps can be asserted.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeSubjectActivityTest extends AppTest {

	/**
	 * Both tests launch the same subject, so server rows such as the collection entry can be
	 * matched against POST_N06.
	 */
	static HomeSubjectActivity openSubject() {
		return open(HomeSubjectActivity.class, new Intent(context(), HomeSubjectActivity.class).putExtra("postId", "POST_N06").putExtra("title", "专题：中超第三轮"));
	}

	static int drawn(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void subjectShowsItsPostsAndFirstRepliesAndCollects() {
		logIn("USER_demo");
		final HomeSubjectActivity subject = openSubject();
		final ListView posts = (ListView) subject.findViewById(R.id.homeSubject_post_nsLv);
		final LinearLayout replies = (LinearLayout) subject.findViewById(R.id.listview_top);
		// The reply container is filled only after the load returns, so waiting for its one child
		// holds the assertions below until the data is there.
		waitFor(() -> replies.getChildCount() == 1);
		assertEquals("中超第三轮看点汇总", ((TextView) subject.findViewById(R.id.homeSubject_content_tv)).getText().toString());
		assertEquals(3, posts.getAdapter().getCount());
		View reply = replies.getChildAt(0);
		assertEquals("老张看球", ((TextView) reply.findViewById(R.id.person_name)).getText().toString());
		// The reply body is rendered as HTML in a WebView, so the check reads the data last passed
		// to loadDataWithBaseURL rather than any view text.
		assertTrue(shadowOf((WebView) reply.findViewById(R.id.talk_webview)).getLastLoadDataWithBaseURL().data.contains("专题做得不错。"));

		// Position 2 is the third post; its intent must carry POST_N03 and an image URL made of
		// the server base plus the getImage path.
		posts.performItemClick(null, 2, 2);
		Intent sub = shadowOf(subject).getNextStartedActivity();
		assertEquals(HomePostActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals("POST_N03", sub.getStringExtra("postId"));
		assertEquals(server.url() + "/SKZQ/getImage?IMGADDRESS=post/n03_1.jpg", sub.getStringExtra("imgUrl"));

		final ImageView collect = (ImageView) subject.findViewById(R.id.collect_img_top);
		collect.performClick();
		// Collecting is asynchronous: the icon switches only after the request completes, and the
		// collection table then holds a row for this subject.
		waitFor(() -> drawn(collect) == R.drawable.group_collect2);
		assertTrue(server.db.get("collection").stream().anyMatch(x -> "POST_N06".equals(x.getString("postId"))));

		subject.findViewById(R.id.share_img_top).performClick();
		// The share sheet is a PopupWindow, not an activity, so it is taken from the application
		// shadow.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.sharePopup_weixin_ll).performClick();
		waitForToast("分享成功");
		share.getContentView().findViewById(R.id.sharePopup_cancel_tv).performClick();
		// Cancelling the sheet must also hide the mask view.
		assertEquals(View.GONE, subject.findViewById(R.id.homeSubject_mask).getVisibility());

		subject.findViewById(R.id.send_img_top).performClick();
		Intent list = shadowOf(subject).getNextStartedActivity();
		assertEquals(ReplyListActivity.class.getName(), list.getComponent().getClassName());
		// The comment list expects the lower-case postid extra, unlike the postId passed to
		// HomePostActivity.
		assertEquals("POST_N06", list.getStringExtra("postid"));
	}

	@Test
	public void loggedOutCollectAndCommentGoToTheLoginScreen() {
		HomeSubjectActivity subject = openSubject();
		subject.findViewById(R.id.collect_img_top).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(subject).getNextStartedActivity().getComponent().getClassName());
		subject.findViewById(R.id.et_comment_top).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(subject).getNextStartedActivity().getComponent().getClassName());
	}
}
