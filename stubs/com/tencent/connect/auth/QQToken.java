package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent QQ access token: holds the app id only (no user ever signs in here).
 */
public class QQToken {

	private final String mAppId;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}
}
