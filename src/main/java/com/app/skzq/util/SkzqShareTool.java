/*
 * Shares content through ShareSDK to WeChat friends, WeChat Moments, QQ, QZone or Sina Weibo, then
 * shows a short toast with the outcome. Each public method picks a platform name. The four
 * web-page targets fill one common parameter set in share, while weibo builds a text-plus-image
 * set. Both paths end in doShare, which attaches a result listener and starts the share. The
 * methods ending in 2 only forward to their unnumbered counterparts, and ShareSDK.initSDK runs
 * before every share, so callers need no separate setup.
 */
package com.app.skzq.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享工具类:微信好友、朋友圈、新浪微博、QQ、QQ空间
 */
public class SkzqShareTool {

	/**
	 * Used as the site name on web-page shares; the site URL is the shared link itself.
	 */
	private static final String SITE = "时刻足球";

	/** 微信好友 */
	public static void weixin(Context context, String title, String text, String imgUrl, String url) {
		share(context, Wechat.NAME, title, text, imgUrl, url);
	}

	/** 微信朋友圈 */
	public static void pengyouquan(Context context, String title, String text, String imgUrl, String url) {
		share(context, WechatMoments.NAME, title, text, imgUrl, url);
	}

	/** QQ好友 */
	public static void qq(Context context, String title, String text, String imgUrl, String url) {
		share(context, QQ.NAME, title, text, imgUrl, url);
	}

	/** QQ空间 */
	public static void kongjian(Context context, String title, String text, String imgUrl, String url) {
		share(context, QZone.NAME, title, text, imgUrl, url);
	}

	/** 新浪微博,链接已拼在text中 */
	public static void weibo(Context context, String text, String imgUrl) {
		ShareSDK.initSDK(context);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(text);
		// A null or empty image URL is left unset rather than passed on, so the post carries text
		// only.
		if (imgUrl != null && !imgUrl.isEmpty()) {
			sp.setImageUrl(imgUrl);
		}
		doShare(context, SinaWeibo.NAME, sp);
	}

	/** 专题页的微信好友分享,同weixin */
	public static void weixin2(Context context, String title, String text, String imgUrl, String url) {
		weixin(context, title, text, imgUrl, url);
	}

	/** 专题页的朋友圈分享,同pengyouquan */
	public static void pengyouquan2(Context context, String title, String text, String imgUrl, String url) {
		pengyouquan(context, title, text, imgUrl, url);
	}

	/** 专题页的QQ分享,同qq */
	public static void qq2(Context context, String title, String text, String imgUrl, String url) {
		qq(context, title, text, imgUrl, url);
	}

	/** 专题页的QQ空间分享,同kongjian */
	public static void kongjian2(Context context, String title, String text, String imgUrl, String url) {
		kongjian(context, title, text, imgUrl, url);
	}

	/**
	 * 以网页形式分享:标题、摘要、图片和链接
	 */
	private static void share(Context context, String platform, String title, String text, String imgUrl, String url) {
		ShareSDK.initSDK(context);
		Platform.ShareParams sp = new Platform.ShareParams();
		// SHARE_WEBPAGE sends a link card. The same url fills the title link, the target and the
		// site link, so a platform opens the same page whichever of these it reads.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setText(text);
		if (imgUrl != null && !imgUrl.isEmpty()) {
			sp.setImageUrl(imgUrl);
		}
		sp.setUrl(url);
		sp.setSite(SITE);
		sp.setSiteUrl(url);
		doShare(context, platform, sp);
	}

	/**
	 * 分享并提示结果。回调可能在子线程,提示放到主线程
	 */
	private static void doShare(Context context, String platform, Platform.ShareParams sp) {
		// The listener captures only the application context. A share that finishes after the
		// calling screen has closed does not keep that screen alive and can still show its toast.
		final Context appContext = context.getApplicationContext();
		Platform p = ShareSDK.getPlatform(platform);
		// Each callback only posts its toast; the error's Throwable and the result map are not
		// used.
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				toast(appContext, "分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				toast(appContext, "分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				toast(appContext, "取消分享");
			}
		});
		p.share(sp);
	}

	private static void toast(final Context context, final String text) {
		// Toast needs a thread with a Looper, and posting to the main Looper meets that whichever
		// thread delivers the callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
