/*
 * Process-wide cache of views keyed by arbitrary objects, created lazily as one shared instance.
 * Views are held only through weak references in an LRU map capped at 50 entries, so get returns
 * null when the key was never stored, was evicted, or its view was garbage collected.
 */
package com.fenvonex.calvalio.customer.utils;

import android.view.View;

import java.lang.ref.WeakReference;

import org.codehaus.jackson.map.util.LRUMap;

public class GlobalViewCache {
	
	private volatile static GlobalViewCache singleton;
	// Weak, so that a cached view does not keep its destroyed activity
	private LRUMap<Object, WeakReference<View>> mViews = new LRUMap<Object, WeakReference<View>>(10, 50);

	private GlobalViewCache() {
	}

	/**
	 * Double-checked locking; the volatile field makes the unlocked check see only a fully
	 * constructed instance.
	 */
	public static GlobalViewCache getInstance(){
		if (singleton == null) {
		    synchronized (GlobalViewCache.class) {
		    if (singleton == null) {
		    singleton = new GlobalViewCache();
		    }
		    }
		    }
		return singleton;
	}
	
	public void put(Object key, View value) {
		mViews.put(key, new WeakReference<View>(value));
	}

	public View get(Object key) {
		WeakReference<View> view = mViews.get(key);
		return view == null ? null : view.get();
	}

}
