/*
 * Tests the news post page. `news` builds the intent the home list would send. The test checks the
 * WebView's URL, then opens the original article through the JavaScript bridge named JSInterface,
 * called by reflection. It also collects the post on the server and shows that the share panel can
 * be cancelled and opened again.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomePostActivityTest extends AppTest {

	/** As the home list opens a news post. */
	static Intent news(String postId) {
		return new Intent(context(), HomePostActivity.class).putExtra("postId", postId).putExtra("title", "权健主场2比1力克国安")
				.putExtra("summary", "权健主场逆转国安，帕托梅开二度。").putExtra("touserid", "USER_demo").putExtra("imgUrl", "");
	}

	@Test
	public void newsPageOpensTheOriginalArticleCollectsAndShares() throws Exception {
		logIn("USER_fan");
		// Only create has run, so the first URL loaded into the WebView can be checked before the
		// page is shown.
		ActivityController<HomePostActivity> c = Robolectric.buildActivity(HomePostActivity.class, news("POST_N01")).create();
		WebView web = (WebView) c.get().findViewById(R.id.wv_postInfo);
		assertEquals(server.url() + "/SKZQ/jsp/newsDetail.html?POSTID=POST_N01", shadowOf(web).getLastLoadedUrl());
		HomePostActivity page = c.start().resume().visible().get();

		// the page's "阅读原文" link hands its post to the app
		Object bridge = shadowOf(web).getJavascriptInterface("JSInterface");
		// askYuanwen takes a JSON object and opens its sourceUrl in WebViewActivity.
		bridge.getClass().getMethod("askYuanwen", String.class).invoke(bridge, "{\"sourceUrl\":\"" + server.url() + "/SKZQ/jsp/news.html?POSTID=POST_N01\"}");
		WebViewActivity article = open(WebViewActivity.class, shadowOf(page).getNextStartedActivity());
		assertEquals(server.url() + "/SKZQ/jsp/news.html?POSTID=POST_N01", shadowOf((WebView) article.findViewById(R.id.web)).getLastLoadedUrl());

		final ImageView collect = (ImageView) page.findViewById(R.id.iv_collect_home);
		collect.performClick();
		waitFor(() -> collect.isSelected());
		// The collect icon turns selected only after the server has stored the row for USER_fan
		// and POST_N01.
		assertTrue(server.db.get("collection").stream().anyMatch(x -> "USER_fan".equals(x.getString("userId")) && "POST_N01".equals(x.getString("postId"))));

		// cancelling the share panel lets the next tap open it again
		View panel = page.findViewById(R.id.posts_bglayout_home);
		page.findViewById(R.id.iv_share_home).performClick();
		page.findViewById(R.id.rl_cancle_home).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		page.findViewById(R.id.iv_share_home).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Sharing through the QQ option ends in the success toast.
		page.findViewById(R.id.more_qq_rl_home).performClick();
		waitForToast("分享成功");
	}
}
