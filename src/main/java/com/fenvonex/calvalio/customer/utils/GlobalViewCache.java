package com.fenvonex.calvalio.customer.utils;

import android.view.View;

import org.codehaus.jackson.map.util.LRUMap;

public class GlobalViewCache {
	
	private volatile static GlobalViewCache singleton;
	private LRUMap<Object, View> mViews = new LRUMap<Object, View>(10, 50);

	private GlobalViewCache() {
	}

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
		mViews.put(key, value);
	}

	public View get(Object key) {
		return mViews.get(key);
	}

}
