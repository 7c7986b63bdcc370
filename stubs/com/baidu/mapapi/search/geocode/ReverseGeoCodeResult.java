package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu reverse geocoding result (coordinates to address).
 */
public class ReverseGeoCodeResult extends SearchResult {

	private final String mAddress;

	public ReverseGeoCodeResult(String address) {
		mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}
}
