package com.bravobex.studio.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Facts about the installed app.
 */
public class DeviceUtil {

	/** The app's versionName, "" when it cannot be read. */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	/** The app's versionCode, 0 when it cannot be read. */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
