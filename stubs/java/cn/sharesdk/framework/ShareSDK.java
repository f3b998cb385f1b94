// Stand-in for the ShareSDK share/sign-in service: gives the platform objects. Sign-in succeeds
// only for an identity a test has set with setTestIdentity; initSDK does nothing.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static final Map<String, String[]> identities = new HashMap<String, String[]>();

	public static void initSDK(Context context) {
	}

	/** Lets sign-in through platformName succeed with this account; a null userId removes it. */
	public static synchronized void setTestIdentity(String platformName, String userId, String userName, String userIcon) {
		if (userId == null) {
			identities.remove(platformName);
		} else {
			identities.put(platformName, new String[] { userId, userName, userIcon });
		}
	}

	static synchronized String[] getTestIdentity(String platformName) {
		return identities.get(platformName);
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		return null;
	}
}
