/*
 * Tests the reply sheet opened from a circle post's comment icon and from a news post's comment
 * bar. sheet builds the sheet from the for-result intent that tap records. send types text and
 * taps the view placed right after the text field in its bar. pickPhoto pauses the sheet around
 * the bucket picker. A circle reply with a photo and an emoji is stored against the post and its
 * author, then appears in the page's comment HTML. A news reply refuses empty text and offers no
 * photo, and a reply whose photo has vanished fails its upload.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ReplyActivityTest extends AppTest {

	/** The reply sheet opened by a tap on a post page's comment bar. */
	static ActivityController<ReplyActivity> sheet(ShadowActivity.IntentForResult it) {
		return Robolectric.buildActivity(ReplyActivity.class, it.intent).setup();
	}

	/** Types the words (none: keeps the text) and taps 发送. */
	static void send(ReplyActivity reply, String words) {
		EditText text = (EditText) reply.findViewById(R.id.text);
		if (words != null)
			text.setText(words);
		ViewGroup bar = (ViewGroup) text.getParent();
		// The send button is found by position, as the sibling right after the text field.
		// Reordering the bar's children breaks this helper.
		bar.getChildAt(bar.indexOfChild(text) + 1).performClick();
	}

	static void pickPhoto(ActivityController<ReplyActivity> c) {
		c.pause();
		ImageBucketChooseActivity picker = open(ImageBucketChooseActivity.class, shadowOf(c.get()).getNextStartedActivity());
		((GridView) picker.findViewById(R.id.gv_image_bucket)).performItemClick(null, 0, 0);
		picker.findViewById(R.id.commonTitle_right_tv).performClick();
		c.resume();
	}

	static GroupPostsActivity circlePost(String postId, String author) {
		// Every circle page is opened with the same postbarid and an empty imgurl. The author id
		// given here is the one stored as the reply's toUserId.
		return open(GroupPostsActivity.class, new Intent(context(), GroupPostsActivity.class).putExtra("postid", postId).putExtra("userid", author)
				.putExtra("postbarid", "PB_20160521180719563_005d4efb-3b10-4d54-9189-75ab2105828c").putExtra("imgurl", ""));
	}

	@Test
	public void replyWithEmojiAndAPhotoShowsOnTheCirclePost() throws Exception {
		logIn("USER_demo");
		String[] photos = gallery(1);
		GroupPostsActivity page = circlePost("POST_C04", "USER_fan");
		page.findViewById(R.id.iv_comment_circle).performClick();
		ShadowActivity.IntentForResult toReply = shadowOf(page).getNextStartedActivityForResult();
		ActivityController<ReplyActivity> c = sheet(toReply);
		ReplyActivity reply = c.get();
		reply.findViewById(R.id.rl_nopic_reply).performClick();
		pickPhoto(c);
		assertEquals("1/4", ((TextView) reply.findViewById(R.id.tv_num_hint)).getText().toString());
		((EditText) reply.findViewById(R.id.text)).setText("同款<球衣>");
		reply.findViewById(R.id.choose_emoji).performClick();
		((GridView) reply.findViewById(R.id.gridview_emoji)).performItemClick(null, 5, 5);
		// The emoji at position 5 follows the typed text, and the stored HTML below expects it as
		// [点赞].
		send(reply, null);
		waitForToast("回帖成功");
		// The sheet ends with code 2, which is handed back to the post page below and makes it
		// load javascript:getcomment().
		assertEquals(2, shadowOf(reply).getResultCode());

		JSONObject stored = server.db.get("reply").stream().filter(r -> "POST_C04".equals(r.getString("postId"))).findFirst().get();
		assertEquals("USER_fan", stored.getString("toUserId"));
		String picture = stored.getString("imgAddress");
		assertArrayEquals(Files.readAllBytes(new File(photos[0]).toPath()), server.files.get(picture));

		// the post page reloads its comments, which now show the reply and its picture
		shadowOf(page).receiveResult(toReply.intent, 2, null);
		WebView web = (WebView) page.findViewById(R.id.wx_group_post);
		// Once the WebView has run getcomment(), the comment HTML is fetched straight from the
		// test server's page for this post.
		waitFor(() -> "javascript:getcomment()".equals(shadowOf(web).getLastLoadedUrl()));
		String html = new String(new URL(server.url() + "/SKZQ/jsp/circleDetail.html?POSTID=POST_C04").openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The typed angle brackets must come back escaped, followed by the emoji text.
		assertTrue(html.contains("同款&lt;球衣&gt; [点赞]"));
		assertTrue(html.contains("<img src='" + server.url() + "/SKZQ/download/" + picture + "'"));
	}

	@Test
	public void emptyTextNewsRepliesWithoutPhotosAndAFailedUpload() throws Exception {
		logIn("USER_fan");
		// A news post is opened with an empty touserid, and the sheet it opens hides the picture
		// button.
		HomePostActivity news = open(HomePostActivity.class, new Intent(context(), HomePostActivity.class).putExtra("postId", "POST_N02").putExtra("touserid", ""));
		news.findViewById(R.id.rl_postComment_home).performClick();
		ShadowActivity.IntentForResult toReply = shadowOf(news).getNextStartedActivityForResult();
		ReplyActivity reply = sheet(toReply).get();
		assertEquals(View.GONE, reply.findViewById(R.id.choose_pic).getVisibility());
		// Empty text is refused at once, so the toast is read directly. The stored reply is an
		// HTML paragraph that ends with the typed text.
		send(reply, "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		send(reply, "顶");
		waitForToast("评论成功！");
		assertEquals(2, shadowOf(reply).getResultCode());
		assertTrue(server.db.get("reply").stream().anyMatch(r -> r.getString("content").endsWith(";line-height:1.5'>顶</p>")));

		// the picked photo is gone before it is sent: the upload fails and the spinner goes
		String[] photos = gallery(1);
		GroupPostsActivity page = circlePost("POST_C05", "USER_demo");
		page.findViewById(R.id.iv_comment_circle).performClick();
		ActivityController<ReplyActivity> c = sheet(shadowOf(page).getNextStartedActivityForResult());
		c.get().findViewById(R.id.rl_nopic_reply).performClick();
		pickPhoto(c);
		// The photo file is removed after it is picked but before sending, so the upload finds no
		// file, the progress dialog closes and the sheet stays open.
		new File(photos[0]).delete();
		send(c.get(), "看图");
		waitForToast("网络异常");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(c.get().isFinishing());
	}
}
