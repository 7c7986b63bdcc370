package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK initializer: there is no map SDK to set up, so it does nothing.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
