/*
 * Per-instance LRU cache of views by key, holding at most 50 strong references and dropping the
 * least recently used beyond that.
 */
package com.fenvonex.calvalio.customer.utils;

import android.view.View;

import org.codehaus.jackson.map.util.LRUMap;

public class ViewCache {
	
	private LRUMap<Object, View> mViews = new LRUMap<Object, View>(10, 50);

	public ViewCache() {
	}
	
	public void put(Object key, View value) {
		mViews.put(key, value);
	}

	public View get(Object key) {
		return mViews.get(key);
	}

}
