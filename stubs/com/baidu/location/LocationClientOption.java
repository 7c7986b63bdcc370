package com.baidu.location;

/**
 * Stand-in for the Baidu location options. They are kept but change nothing: the stand-in client
 * always reports the configured fix.
 */
public class LocationClientOption {

	private boolean mOpenGps;
	private String mAddrType;
	private String mCoorType;
	private int mScanSpan;
	private boolean mDisableCache;
	private int mPoiNumber;
	private float mPoiDistance;
	private boolean mPoiExtraInfo;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
		mDisableCache = disable;
	}

	public void setPoiNumber(int poiNumber) {
		mPoiNumber = poiNumber;
	}

	public void setPoiDistance(float poiDistance) {
		mPoiDistance = poiDistance;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		mPoiExtraInfo = poiExtraInfo;
	}
}
