/*
 * Reports whether the device has a connected network, answering false when the connectivity
 * service or active network is missing.
 */
package com.fenvonex.calvalio.customer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTools {

	/** True when the device has a connected network. */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			// Any exception from the lookup is printed and counted as offline rather than passed
			// to the caller.
			e.printStackTrace();
			return false;
		}
	}
}
