/*
 * Opens this app's details page in the first installed app store from a fixed list, and does
 * nothing if none of those stores is installed.
 */
package com.app.skzq.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 版本更新:打开已安装的应用市场中本应用的详情页
 */
public class UpdateAppUtil {

	/**
	 * 应用市场包名,按顺序取第一个已安装的(同设置页的评分)
	 */
	private static final String[] PACKAGES = { "com.tencent.android.qqdownloader",
			"com.qihoo.appstore", "com.baidu.appsearch",
			"com.xiaomi.market", "com.huawei.appmarket",
			"com.wandoujia.phoenix2", "com.hiapk.marketpho",
			"com.yingyonghui.market", "com.mappn.gfan", "com.pp.assistant",
			"com.oppo.market", "com.lenovo.leos.appstore", "com.meizu.mstore" };

	public static void updateAppUtil(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		for (String market : PACKAGES) {
			try {
				// getPackageInfo throws NameNotFoundException for a package that is not installed,
				// which moves on to the next store, so the list order sets the preference.
				pm.getPackageInfo(market, 0);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
			// setPackage sends the market link to this store alone instead of letting the system
			// choose a handler.
			intent.setPackage(market);
			// FLAG_ACTIVITY_NEW_TASK starts the store in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return;
		}
	}

}
