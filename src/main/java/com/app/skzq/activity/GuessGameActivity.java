/*
 * Hosts a web-based guessing game. The page is loaded with the event id from the intent and the
 * current user's id, and the back key walks back through the page history before leaving the
 * screen.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 竞猜游戏(网页)
 */
public class GuessGameActivity extends CommonActivity {

	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guessgame);
		super.onCreate(savedInstanceState);

		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText("竞猜游戏");

		web = (WebView) findViewById(R.id.guessGame_web);
		web.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this WebView instead of an external browser.
		web.setWebViewClient(new WebViewClient());
		// Only started for a logged-in user
		web.loadUrl(UrlUtils.url("game_game") + "?FINDID=" + getIntent().getStringExtra("findId")
				+ "&USERID=" + UserUtils.getUserInfo(getApplicationContext()).getUserId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is page history; on the first page it falls through
		// and closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("竞猜游戏");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("竞猜游戏");
		MobclickAgent.onPause(this);
	}
}
