package com.fenvonex.calvalio.customer.config;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Values of this device read once at application start (initConfig), plus the last location fix
 * (set by LocationUtil) and the push client id (set by PushReceiver).
 */
public class DeviceConfig {

	/** Screen width and height in pixels. */
	public static int mWidth = 0;
	public static int mHeight = 0;
	/** Screen area in pixels (width * height). */
	public static int mScreenSize = 0;

	/** Device id sent with requests: the IMEI where readable, else the Android id. */
	public static String imei = "";
	public static String deviceModel = "";
	public static String OSVersion = "";
	/** Which of the company's apps this is: 1 is the customer app. */
	public static int appModel = 1;

	/** Push client id, empty until the push service reports one. */
	public static String pushID = "";

	/** Last location fix (bd09ll), 0 until the first fix. */
	public static double latitude = 0;
	public static double longitude = 0;

	public static void initConfig(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		mScreenSize = mWidth * mHeight;

		deviceModel = Build.MODEL;
		OSVersion = Build.VERSION.RELEASE;

		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// Newer systems refuse the IMEI to apps; the Android id is used instead.
		}
		if (id == null || id.length() == 0) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				id = null;
			}
		}
		imei = id == null ? "" : id;
	}
}
