package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open API handle.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Passes a WeChat answer carried by the intent to the handler; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** The API level of the installed WeChat app; 0 when there is none. */
	int getWXAppSupportAPI();

	/** Sends a request (share, pay) to WeChat; false when it could not be sent. */
	boolean sendReq(BaseReq req);
}
