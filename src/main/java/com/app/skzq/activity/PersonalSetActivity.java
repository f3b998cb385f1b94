/*
 * Settings screen whose rows clear the cache directory, open the feedback and about pages, open
 * this app's page in an installed app store, and check for a newer version. The version check is
 * the only server request: getData with task 1, whose reply updateUI reads by return code, not
 * task number, comparing the server's dotted version with the built-in 2.4.2.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.UpdateAppUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.view.LoadingDialog;

import java.io.File;

/**
 * 设置页面
 */
public class PersonalSetActivity extends CommonActivity implements View.OnClickListener {

	private LoadingDialog dialog;
	/**
	 * App-store packages tried in order; the first one installed on the device receives the market
	 * intent.
	 */
	private String[] packages = { "com.tencent.android.qqdownloader",
			"com.qihoo.appstore", "com.baidu.appsearch",
			"com.xiaomi.market", "com.huawei.appmarket",
			"com.wandoujia.phoenix2", "com.hiapk.marketpho",
			"com.yingyonghui.market", "com.mappn.gfan", "com.pp.assistant",
			"com.oppo.market", "com.lenovo.leos.appstore", "com.meizu.mstore" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personalset);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		commonTitle_title_tv.setTextColor(Color.BLACK);
		commonTitle_title_tv.setText("设置");
		findViewById(R.id.rl_clear_set).setOnClickListener(this);
		findViewById(R.id.rl_feedback_set).setOnClickListener(this);
		findViewById(R.id.rl_about_set).setOnClickListener(this);
		findViewById(R.id.rl_point_set).setOnClickListener(this);
		findViewById(R.id.rl_version_set).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_version_set)).setText("V2.4.2");
	}

	/*
	 * （非 Javadoc）
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_clear_set:
			// The dialog is dismissed in the delayed runnable, so it stays up for at least the
			// two-second delay.
			dialog = new LoadingDialog(PersonalSetActivity.this);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					File cacheDir = getCacheDir();
					if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
						File[] files = cacheDir.listFiles();
						// Only direct children are deleted, then the directory itself; File.delete
						// fails quietly on a non-empty subdirectory.
						for (File f : files) {
							f.delete();
						}
						cacheDir.delete();
					}
					dialog.dismiss();
					Toast.makeText(PersonalSetActivity.this,"清除完毕",Toast.LENGTH_SHORT).show();
				}
			}, 2000);
			break;
		case R.id.rl_feedback_set:
			startActivity(new Intent(PersonalSetActivity.this, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			break;
		case R.id.rl_about_set:
			startActivity(new Intent(PersonalSetActivity.this, AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			break;
		case R.id.rl_point_set:
			PackageInfo packageInfo = null;
			int thePackage;
			// After the break, thePackage still indexes the installed store; if none is found,
			// packageInfo ends null and the click does nothing.
			for(thePackage = 0; thePackage < packages.length; thePackage++) {
				packageInfo = null;
				try {
					packageInfo = getPackageManager().getPackageInfo(packages[thePackage], 0);
				} catch (PackageManager.NameNotFoundException e) {}
				
				if(packageInfo != null) {
					break;
				}
			}
			if(packageInfo != null) {
				//正常情况
				Uri uri = Uri.parse("market://details?id=com.app.skzq");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Limiting the intent to that package opens the store's own page for com.app.skzq
				// instead of offering a chooser.
				intent.setPackage(packages[thePackage]);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.rl_version_set:
			// No parameters are sent; the true flag differs from the false used on the profile
			// page's requests.
			getData(this,UrlUtils.url("user_getAppVersion"),null,1,true);
			break;
		default:
			break;
		}
	}

	/*
	 * （非 Javadoc）
	 * @see com.app.skzq.common.CommonActivity#updateUI(int, java.lang.String)
	 */
	@Override
	protected void updateUI(int whichtask, String resultJsonString) {
		super.updateUI(whichtask, resultJsonString);
		ReturnData rd = JSON.parseObject(resultJsonString, ReturnData.class);
		switch (rd.getRETURN_CODE()) {
		case "0001":
			String version = rd.getDATA();
			// Both versions split on dots into three numbers; a server value with fewer parts or a
			// non-numeric part throws, which the catch prints without any toast.
			String[] tv = version.split("\\.");
			String[] mv = "2.4.2".split("\\.");
			try {
				int i = Integer.parseInt(mv[0]);
				int j = Integer.parseInt(mv[1]);
				int k = Integer.parseInt(mv[2]);
				int x = Integer.parseInt(tv[0]);
				int y = Integer.parseInt(tv[1]);
				int z = Integer.parseInt(tv[2]);
				// Parts are compared major first: server 2.5.0 against 2.4.2 gives i equal to x
				// and j 4 below y 5, so an update starts; 2.4.2 or 2.3.9 reaches the
				// latest-version toast.
				if (i<x) {
					UpdateAppUtil.updateAppUtil(PersonalSetActivity.this);
				} else if (j<y && i==x) {
					UpdateAppUtil.updateAppUtil(PersonalSetActivity.this);
				} else if (k<z && j==y && i==x) {
					UpdateAppUtil.updateAppUtil(PersonalSetActivity.this);
				} else {
					Toast.makeText(PersonalSetActivity.this, "当前 2.4.2 为最新版本", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {e.printStackTrace();}
			break;
		default:
			// Any return code other than success shows the failure toast and prints the code.
			Toast.makeText(PersonalSetActivity.this, "查看版本失败", Toast.LENGTH_SHORT).show();
			System.out.println("getRETURN_CODE():" + rd.getRETURN_CODE());
			break;
		}
	}

}
