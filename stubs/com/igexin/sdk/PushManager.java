package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push manager: there is no push service here, so nothing is started and
 * no message ever arrives.
 */
public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
