/*
 * Each value is fixed by the constructor and only read back afterwards.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location fix: coordinates (bd09ll), address, city and Baidu city code.
 */
public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final String mAddrStr;
	private final String mCity;
	private final String mCityCode;

	public BDLocation(double latitude, double longitude, String addrStr, String city, String cityCode) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
		mCity = city;
		mCityCode = cityCode;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getCity() {
		return mCity;
	}

	public String getCityCode() {
		return mCityCode;
	}
}
