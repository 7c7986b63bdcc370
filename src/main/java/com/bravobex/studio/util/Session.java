package com.bravobex.studio.util;

import java.util.HashMap;

/**
 * Hands objects from one screen to the next within the process: the caller puts a value under a
 * key before starting a screen, and that screen gets it. A value stays until it is replaced.
 */
public class Session {

	private static Session mSession = null;

	private final HashMap<String, Object> mValues = new HashMap<String, Object>();

	private Session() {
	}

	public static synchronized Session getSession() {
		if (mSession == null) {
			mSession = new Session();
		}
		return mSession;
	}

	public synchronized void put(String key, Object value) {
		mValues.put(key, value);
	}

	/** The value put under the key, or null. */
	public synchronized Object get(String key) {
		return mValues.get(key);
	}
}
