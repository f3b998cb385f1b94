/*
 * Opens the web view screen the way a post's source link does, then checks three things: with an
 * empty type the title keeps its default, the given url is loaded, and the back key finishes the
 * activity.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;

public class WebViewActivityTest extends AppTest {

	@Test
	public void theOriginalArticleKeepsItsDefaultTitleAndBackCloses() {
		// as a post's "原文" link opens it: its source address and an empty type
		String url = server.url() + "/SKZQ/jsp/news.html?POSTID=POST_N01";
		WebViewActivity web = open(WebViewActivity.class, new Intent(context(), WebViewActivity.class).putExtra("url", url).putExtra("type", ""));
		assertEquals("原文", ((TextView) web.findViewById(R.id.commonTitle_title_tv)).getText().toString());
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		// onKeyDown is called directly with a back key down event rather than dispatched, so only
		// the activity's own key handling is exercised.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}
}
