package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK entry point: hands out one Platform per known platform name
 * (SinaWeibo, QZone, QQ, Wechat, WechatMoments); any other name gives null.
 */
public class ShareSDK {

	private static final String[] NAMES = { "SinaWeibo", "QZone", "QQ", "Wechat", "WechatMoments" };

	private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = sPlatforms.get(name);
		if (platform == null && isKnown(name)) {
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone();
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else {
				platform = new Platform(name);
			}
			sPlatforms.put(name, platform);
		}
		return platform;
	}

	private static boolean isKnown(String name) {
		for (String n : NAMES) {
			if (n.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
