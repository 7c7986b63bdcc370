package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the Umeng update agent: there is no update service, so a check always reports
 * "no update" (status 1) to the listener, on the main thread; nothing is downloaded or installed.
 */
public class UmengUpdateAgent {

	public static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener sUpdateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	/** Nothing is ever downloaded, so the listener is not kept. */
	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = sUpdateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	public static boolean isIgnore(Context context, UpdateResponse response) {
		return false;
	}

	public static File downloadedFile(Context context, UpdateResponse response) {
		return null;
	}

	public static void startInstall(Context context, File file) {
	}

	public static void startDownload(Context context, UpdateResponse response) {
	}
}
