package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the Tencent QQ authorization entry: gives the token that QQShare is built with.
 */
public class QQAuth {

	private final QQToken mToken = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
