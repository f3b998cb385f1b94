/*
 * Drives a video post screen under Robolectric, starting it with the same extras that other
 * screens send. It checks the detail page and the player's source against the test server, then
 * exercises the share panel, a landscape configuration change and a pause. One ActivityController
 * is kept throughout, so the later lifecycle steps act on the same activity.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class VideoPostActivityTest extends AppTest {

	@Test
	public void videoPostPlaysItsVideoAndSharesAgainAfterCancel() {
		// as the subject page and the other lists open a video post
		Intent it = new Intent(context(), VideoPostActivity.class).putExtra("postId", "POST_N05").putExtra("isNew", true)
				.putExtra("title", "视频：C罗任意球破门").putExtra("imgUrl", server.url() + "/SKZQ/getImage?IMGADDRESS=post/n05_cover.jpg");
		// setup() runs create, start and resume, so the web view and player are started before the
		// first assertions. The controller is kept for configurationChange and pause later on.
		ActivityController<VideoPostActivity> c = Robolectric.buildActivity(VideoPostActivity.class, it).setup();
		VideoPostActivity video = c.get();
		// The detail page address is built from the postId extra: POST_N05 becomes POSTID=POST_N05
		// under /SKZQ/jsp/videoDetail.html on the test server.
		assertEquals(server.url() + "/SKZQ/jsp/videoDetail.html?POSTID=POST_N05",
				shadowOf((WebView) video.findViewById(R.id.wv_videoDetail)).getLastLoadedUrl());
		// The player is not found by id; it is taken as the first child of the v_player container,
		// so this line depends on that layout order.
		final VideoView player = (VideoView) ((ViewGroup) video.findViewById(R.id.v_player)).getChildAt(0);
		waitFor(() -> player.isPlaying());
		// The intent carries only the cover image address, so the video path must come from the
		// server's data for POST_N05.
		assertEquals(server.url() + "/video/n05.mp4", shadowOf(player).getVideoPath());

		View panel = video.findViewById(R.id.posts_bglayout_video);
		video.findViewById(R.id.iv_share_video).performClick();
		video.findViewById(R.id.rl_cancle_video).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// Reopening the panel after cancel is the case the test name promises: cancel must hide
		// the panel without blocking a later share.
		video.findViewById(R.id.iv_share_video).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		video.findViewById(R.id.more_weibo_rl_video).performClick();
		waitForToast("分享成功");

		// turned sideways the video has the screen to itself
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		assertEquals(View.GONE, video.findViewById(R.id.ll_bottom_comment).getVisibility());

		// leaving the page stops the video
		c.pause();
		// The player checked here is the one captured before rotation.
		assertFalse(player.isPlaying());
	}
}
