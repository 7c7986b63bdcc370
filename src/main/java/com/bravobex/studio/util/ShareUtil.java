/*
 * Shares one fixed web page (title, summary, link and logo) to WeChat chats or Moments and to QQ
 * or Qzone through the Tencent SDKs. Each side needs its register method first. onRegsterWeixin
 * creates the WeChat API that shareToWX uses. onRegsterQQ builds the QQ objects and the image list
 * that shareToQQ reads. Outcomes reported by either SDK are ignored.
 */
package com.bravobex.studio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 第三方分享
 */
public class ShareUtil {

	private static final String QQ_AppID = "YOUR_QQ_APP_ID"; // qq/qq空间分享

	private static final String WX_AppID = "YOUR_WX_APP_ID"; // 微信/朋友圈分享

	private final String Share_Title = "微歌3.0强势来袭";
	private final String Share_Summary = "HI，快来使用微歌预订KTV吧！大家一起啪啪啪！！";
	private final String Share_TargetUrl = "http://soft.app.example/";

	private final String Share_Logo_Url = "http://file.app.example/mobile/logo.png";// qq/qq空间分享

	/**
	 * 初始化微信
	 */
	public void onRegsterWeixin(Context c, Intent intent, IWXAPIEventHandler handler) {
		// The app is registered under its id, then the incoming intent is handed to the API so
		// that any response it carries reaches the handler.
		api = WXAPIFactory.createWXAPI(c, WX_AppID, false);
		api.registerApp(WX_AppID);
		api.handleIntent(intent, handler);
	}

	/**
	 * 调用微信分享
	 */
	public void shareToWX(Context c, boolean isTimeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = Share_TargetUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = Share_Title;
		msg.description = Share_Summary;

		try {
			Bitmap bmp = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_launcher);
			// The launcher icon is scaled to a 150 by 150 thumbnail, and the full-size bitmap is
			// recycled because only the copy is attached.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags the request so it can be told apart from others.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// true posts to Moments, and false to a chat session.
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	/**
	 * Static, so every instance shares it, and each onRegsterQQ call replaces it.
	 */
	public static QQAuth mQQAuth;
	private Tencent mTencent;
	private QQShare mQQShare;

	/**
	 * 初始化QQ
	 */
	public void onRegsterQQ(Context c) {
		mQQAuth = QQAuth.createInstance(QQ_AppID, c);
		mTencent = Tencent.createInstance(QQ_AppID, c);
		mQQShare = new QQShare(c, mQQAuth.getQQToken());

		// Each call appends the logo again, so repeated registration grows the list.
		piclist.add(Share_Logo_Url);
	}

	private ArrayList<String> piclist = new ArrayList<String>();

	/**
	 * 调用QQ分享
	 */
	public void shareToQQ(final Activity act, final boolean isQzone) {
		Bundle params = new Bundle();
		params.putString("title", Share_Title);
		params.putString("summary", Share_Summary);
		params.putString("targetUrl", Share_TargetUrl);
		// Qzone receives the whole list, while plain QQ receives only the first URL, which
		// requires onRegsterQQ to have run once.
		if (isQzone) {
			params.putStringArrayList("imageUrl", piclist);
		} else {
			params.putString("imageUrl", piclist.get(0));
		}
		doShareToQQ(act, params, isQzone);
	}

	private void doShareToQQ(final Activity act, final Bundle params, final boolean qzone) {

		final IUiListener shareListener = new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object response) {
				doComplete((JSONObject) response);
			}

			protected void doComplete(JSONObject values) {

			}
		};

		// The SDK share call runs on a new background thread, and its result goes only to the
		// no-op listener above.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (qzone) {
					mTencent.shareToQzone(act, params, shareListener);
				} else {
					mQQShare.shareToQQ(act, params, shareListener);
				}
			}
		}).start();

	}

	/**
	 * Null until onRegsterWeixin runs, so shareToWX must come after it.
	 */
	private IWXAPI api;

}
