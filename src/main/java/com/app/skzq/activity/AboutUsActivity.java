/*
 * Shows a static about page: once the inherited title bar is set up, the title is set and a text
 * view shows the version string built from HttpUtils.APPVERSION.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.HttpUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_aboutus);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		commonTitle_title_tv.setText("关于我们");
		((TextView) findViewById(R.id.tv_version_aboutus)).setText("版本号 V" + HttpUtils.APPVERSION);
	}
}
