/*
 * Drives the reply list screen against the shared test server. A post's replies load one page at a
 * time into a pull-to-refresh list, and each row links to its author's page and to the reply
 * editor. A video in a reply opens in the media screen through the page's script bridge. Every
 * list count includes the pull header and footer, so a reply's position is one past its order.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

public class ReplyListActivityTest extends AppTest {

	/**
	 * Runs once before all tests here, so the twelve replies of POST_N03 stay in the reply table
	 * for every test. Odd-numbered replies come from USER_fan and even-numbered ones from
	 * USER_demo. Each reply gets a later minute, which fixes their order.
	 */
	@BeforeClass
	public static void twelveReplies() {
		for (int i = 1; i <= 12; i++)
			server.db.get("reply").add(new JSONObject().fluentPut("replyId", "R" + i).fluentPut("postId", "POST_N03").fluentPut("userId", i % 2 == 0 ? "USER_demo" : "USER_fan")
					.fluentPut("content", "<p>第" + i + "条</p>").fluentPut("replyDate", String.format("2024-01-01 10:%02d:00", i)));
	}

	/** As the subject and picture pages open the replies of a post. */
	static ReplyListActivity replies(String postId) {
		// The viewer is always USER_demo, and the post bar is PB_TJ, which the reply editor later
		// receives.
		return open(ReplyListActivity.class, new Intent(context(), ReplyListActivity.class).putExtra("postid", postId).putExtra("userid", "USER_demo")
				.putExtra("postbarid", "PB_TJ"));
	}

	static ListView rows(ReplyListActivity list) {
		// The pull-to-refresh wrapper holds the actual ListView, and adapters and clicks are read
		// from that inner view.
		return ((PullToRefreshListView) list.findViewById(R.id.mainCircle_ptrList_reply)).getRefreshableView();
	}

	@Test
	public void repliesPageOpenAPersonAndTheReplySheetThenReload() {
		logIn("USER_demo");
		ReplyListActivity list = replies("POST_N03");
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.mainCircle_ptrList_reply);
		final ListView lv = rows(list);
		// the rows lie between the pull header and footer
		waitFor(() -> lv.getAdapter().getCount() == 12);
		// Position 0 is the pull header, so position 1 is reply 1, written by USER_fan, which the
		// head tap below relies on.
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("老张看球", ((TextView) first.findViewById(R.id.person_name)).getText().toString());
		assertEquals("1", ((TextView) first.findViewById(R.id.talk_count)).getText().toString());
		assertTrue(shadowOf((WebView) first.findViewById(R.id.talk_webview)).getLastLoadDataWithBaseURL().data.contains("第1条"));

		// The first page gave 12 entries: ten replies plus the header and footer. Scrolling to the
		// end loads the last two replies for 14 entries, and a second scroll finds nothing left.
		scrollToEnd(ptr);
		waitFor(() -> lv.getAdapter().getCount() == 14);
		scrollToEnd(ptr);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		first.findViewById(R.id.person_head).performClick();
		Intent person = shadowOf(list).getNextStartedActivity();
		assertEquals(PersonPageActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("USER_fan", person.getStringExtra("userId"));

		list.findViewById(R.id.et_comment_pic_replylist).performClick();
		ShadowActivity.IntentForResult sheet = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ReplyActivity.class.getName(), sheet.intent.getComponent().getClassName());
		assertEquals("PB_TJ", sheet.intent.getStringExtra("postbarid"));
		// Result code 2 from the editor makes the list reload from its first page, so the count
		// falls back from 14 to 12.
		shadowOf(list).receiveResult(sheet.intent, 2, null);
		waitFor(() -> lv.getAdapter().getCount() == 12);
	}

	@Test
	public void noRepliesShowTheEmptyViewAndARetryAfterAFailedPageStartsAgain() {
		final ReplyListActivity empty = replies("POST_N08");
		// None of the seeded replies belong to POST_N08, so the empty view is expected.
		waitFor(() -> empty.findViewById(R.id.rl_followlist_nodata_reply).getVisibility() == View.VISIBLE);

		ReplyListActivity list = replies("POST_N03");
		final ListView lv = rows(list);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		// Going offline before the next page makes that load fail, and the failure panel shows
		// instead of new rows.
		online(false);
		scrollToEnd((PullToRefreshListView) list.findViewById(R.id.mainCircle_ptrList_reply));
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_loadfail_reply).getVisibility());

		online(true);
		list.findViewById(R.id.iv_loadRefresh_reply).performClick();
		waitFor(() -> list.findViewById(R.id.rl_loadfail_reply).getVisibility() == View.GONE);
		// The retry reloads the first page instead of appending to the ten replies already shown,
		// so the count stays at 12.
		assertEquals(12, lv.getAdapter().getCount());
	}

	@Test
	public void videoInAReplyPlaysAfterATapOnItsCover() throws Exception {
		String poster = server.url() + "/SKZQ/download/reply/v1.jpg", video = server.url() + "/video/reply1.mp4";
		// This reply's markup is an image whose videosrc attribute holds the clip address, and the
		// screen is expected to turn it into a call to the bridge's showVideo.
		server.db.get("reply").add(new JSONObject().fluentPut("replyId", "R_V").fluentPut("postId", "POST_N09").fluentPut("userId", "USER_fan")
				.fluentPut("content", "<p><img src='" + poster + "' videosrc='" + video + "' onClickVideo></p>").fluentPut("replyDate", "2024-01-01 10:00:00"));
		ReplyListActivity list = replies("POST_N09");
		final ListView lv = rows(list);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		WebView reply = (WebView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.talk_webview);
		assertTrue(shadowOf(reply).getLastLoadDataWithBaseURL().data.contains("JSInterface.showVideo"));
		// the video's address keeps the attribute name the tap handler reads
		assertTrue(shadowOf(reply).getLastLoadDataWithBaseURL().data.contains(" videosrc='" + video + "'"));

		// the user taps the video in the reply
		Object bridge = shadowOf(reply).getJavascriptInterface("JSInterface");
		Method showVideo = bridge.getClass().getMethod("showVideo", String.class, String.class);
		// setAccessible lets the reflective call through even when the bridge's class is not
		// public.
		showVideo.setAccessible(true);
		// A missing video address is refused with a toast and starts nothing, so the next started
		// activity comes from the valid call.
		showVideo.invoke(bridge, poster, null);
		assertEquals("视频地址出错。", ShadowToast.getTextOfLatestToast());
		showVideo.invoke(bridge, poster, video);
		MediaActivity media = open(MediaActivity.class, shadowOf(list).getNextStartedActivity());
		VideoView player = (VideoView) ((ViewGroup) media.findViewById(R.id.v_player_media)).getChildAt(0);
		// The player stays idle behind the poster until the poster is tapped, which hides the
		// poster and plays the given address.
		assertFalse(player.isPlaying());
		media.findViewById(R.id.rl_poster_media).performClick();
		assertEquals(View.GONE, media.findViewById(R.id.rl_poster_media).getVisibility());
		assertTrue(player.isPlaying());
		assertEquals(video, shadowOf(player).getVideoPath());
	}
}
