/*
 * Shows a web page in a WebView under a title bar, with a loading progress bar and a slide-up
 * share panel. onCreate sets the title, loads a page at once for some type extras, wires the share
 * panel, configures the WebView and loads the url extra, keeping followed links inside the same
 * view. The share icon is made visible here only for the 欧洲杯 type. Its targets use the euro extra
 * to index the parallel titles, imgUrls and urls arrays. The back button and back key both destroy
 * the WebView, and finish clears the window's views before closing.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.SkzqShareTool;
import com.app.skzq.util.UrlUtils;

public class WebViewActivity extends CommonActivity {

	WebView web = null;
	ProgressBar progressbar = null;
	WebSettings websetting = null;
	Intent intent;

	private LinearLayout layout, bglayout;
	private TextView cancel;
	private RelativeLayout sina, qq, qqzone, wx, wxc;

	/**
	 * titles, imgUrls and urls are parallel arrays read at the euro extra's index, which defaults
	 * to 0, so they must keep the same length and order.
	 */
	String titles[]={"2016年法国欧洲杯分组表","2016年法国欧洲杯赛程表","2016年法国欧洲杯积分榜"};
	/**
	 * Used as the description text of every share except Weibo.
	 */
	String content="来自时刻足球APP";
	String imgUrls[]={UrlUtils.host("http://www.football-app.example/euro/1.png"),UrlUtils.host("http://www.football-app.example/euro/2.png"),UrlUtils.host("http://www.football-app.example/euro/3.png")};
	String urls[]={UrlUtils.host("http://www.football-app.example/euro/1.html"),UrlUtils.host("http://www.football-app.example/euro/2.html"),UrlUtils.host("http://www.football-app.example/euro/3.html")};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.web_view);
		super.onCreate(savedInstanceState);

		commonTitle_title_tv.setText("原文");
		commonTitle_title_tv.setTextColor(Color.parseColor("#2A3342"));

		intent = getIntent();
		web = (WebView) findViewById(R.id.web);
		// Stops the WebView from loading pages out of the device's file system.
		web.getSettings().setAllowFileAccess(false);
		String type = intent.getStringExtra("type");
		// A null type becomes "" because switching on a null String throws a NullPointerException;
		// unknown types match no case.
		switch (type == null ? "" : type) {
		case "权健积分榜":
			commonTitle_title_tv.setText("权健积分榜");
			web.loadUrl(intent.getStringExtra("url"));
			break;
		case "球员时刻":
			commonTitle_title_tv.setText("球员时刻");
			web.loadUrl(intent.getStringExtra("url"));
			break;
		case "赛事集锦":
			// The highlights type loads the highlights extra rather than url.
			web.loadUrl(intent.getStringExtra("highlights"));
			break;
		case "赛事直播":
			web.loadUrl(intent.getStringExtra("url"));
			break;
		case "欧洲杯":
			commonTitle_share_iv.setVisibility(View.VISIBLE);
			break;
		}
		// 分享部分
		{
			layout = (LinearLayout) findViewById(R.id.webview_more_ln);
			bglayout = (LinearLayout) findViewById(R.id.webview_bglayout);
			// Tapping the dimmed background hides both the background and the share panel.
			bglayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					bglayout.setVisibility(View.GONE);
					layout.setVisibility(View.GONE);

				}
			});

			wx = (RelativeLayout) findViewById(R.id.webview_more_weixin_rl);
			wx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Each share button reads the euro index again and passes that entry's title,
					// image and link, with content as the description.
					SkzqShareTool.weixin2(
							WebViewActivity.this,
							titles[getIntent().getIntExtra("euro",0)],
							content,
							imgUrls[getIntent().getIntExtra("euro",0)],urls[getIntent().getIntExtra("euro",0)]);

				}
			});

			wxc = (RelativeLayout) findViewById(R.id.webview_more_pengyouquan_rl);
			wxc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					SkzqShareTool.pengyouquan2(
							WebViewActivity.this,
							titles[getIntent().getIntExtra("euro",0)],
							content,
							imgUrls[getIntent().getIntExtra("euro",0)],urls[getIntent().getIntExtra("euro",0)]);

				}
			});

			sina = (RelativeLayout) findViewById(R.id.webview_more_weibo_rl);
			sina.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Weibo takes the title and link joined into one text, plus the image.
					SkzqShareTool.weibo(WebViewActivity.this,titles[getIntent().getIntExtra("euro",0)]+urls[getIntent().getIntExtra("euro",0)], imgUrls[getIntent().getIntExtra("euro",0)]);

				}
			});

			qq = (RelativeLayout) findViewById(R.id.webview_more_qq_rl);
			qq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					SkzqShareTool.qq2(
							WebViewActivity.this,
							titles[getIntent().getIntExtra("euro",0)],
							content,
							imgUrls[getIntent().getIntExtra("euro",0)],urls[getIntent().getIntExtra("euro",0)]);

				}
			});

			qqzone = (RelativeLayout) findViewById(R.id.webview_more_kongjian_rl);
			qqzone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					SkzqShareTool.kongjian2(
							WebViewActivity.this,
							titles[getIntent().getIntExtra("euro",0)],
							content,
							imgUrls[getIntent().getIntExtra("euro",0)],urls[getIntent().getIntExtra("euro",0)]);

				}
			});

			// 点击取消，隐藏分享的layout
			cancel = (TextView) findViewById(R.id.webview_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					layout.setVisibility(View.GONE);
					bglayout.setVisibility(View.GONE);
				}
			});
		}
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		websetting = web.getSettings();
		websetting.setJavaScriptEnabled(true);// 启用js
		// Always fetches from the network, so pages such as tables show current data.
		websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		websetting.setSupportZoom(true);
		websetting.setBuiltInZoomControls(false);
		// Wide viewport, overview mode and single-column layout together fit the page to the
		// screen width.
		websetting.setUseWideViewPort(true);
		websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		websetting.setLoadWithOverviewMode(true);
		// A non-empty type replaces the "原文" title with the type text itself.
		if (intent.getStringExtra("type") != null) {
			if (!TextUtils.isEmpty(intent.getStringExtra("type")))
				commonTitle_title_tv.setText(intent.getStringExtra("type"));
			websetting.setJavaScriptEnabled(true);// 启用js
		}

		web.setWebChromeClient(new WebChromeClient() {
			/**
			 * 进度条
			 */
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress runs from 0 to 100; the bar is hidden once it reaches 100.
				progressbar.setProgress(progress);
				if (progress == 100) {
					progressbar.setVisibility(View.GONE);
				}
			};

		});

		web.loadUrl(intent.getStringExtra("url"));
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps every followed link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		commonTitle_back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				web.destroy();
				finish();
			}
		});

		commonTitle_share_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the dim background, then slides the panel in with the footer_appear
				// animation.
				bglayout.setVisibility(View.VISIBLE);
				layout.startAnimation(AnimationUtils.loadAnimation(
						WebViewActivity.this, R.anim.footer_appear));
				layout.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen instead of going back through the page history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			web.destroy();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Removes every view from the window's decor view before the activity finishes.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

}
