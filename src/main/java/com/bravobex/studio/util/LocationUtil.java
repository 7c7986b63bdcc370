/*
 * Holds one shared client from the Baidu location SDK and caches the latest fix. startLocation
 * creates and configures the client on first use, starts it if needed and asks for a fix. Each fix
 * reaches the inner listener, which stores coordinates, address and city code and copies the
 * coordinates into DeviceConfig. The listener then forwards the event to the most recently
 * supplied outside listener. clear only resets the cache; it leaves the client running.
 */
package com.bravobex.studio.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.config.ModuleConfig;

public class LocationUtil {
	private static final String TAG = LocationUtil.class.getSimpleName();

	private static final LocationUtil INSTANCE = new LocationUtil();

	private Context mContext;

	private LocationClient mLocClient;

	private int mInterval =0;
	
	private double longitude; // 经度

	private double latitude; // 纬度

	private String address = "";

	private String cityName = "";
	
	private String cityCode = "";

	private BDLocationListener mListener;

	private LocationUtil() {
		// INSTANCE is still null while the static initializer runs this constructor. Only that
		// first construction succeeds, and any later one throws.
		if (INSTANCE != null) {
			throw new IllegalStateException("Already instantiated");
		}
	}

	public static LocationUtil getInstance() {
		return INSTANCE;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return this.address;
	}

	public String getCityId() {
		return this.cityCode;
	}

	/**
	 * 定时未检测的定位
	 * 
	 * @param scanInterval 定位间隔
	 */
	public void startLocation(Context ctx, int scanInterval, BDLocationListener listener) {
		if (ModuleConfig.getInstance().isDebuggable()) {
			Log.d(TAG, "startLocation");
		}

		// The first context is kept for the object's lifetime, and the client is built with that
		// same first context.
		if (mContext == null) {
			mContext = ctx;
		}

		// Each call replaces the forwarded listener, so only one outside listener receives
		// callbacks at a time.
		this.mListener = listener;

		if (mLocClient == null) {
			mLocClient = new LocationClient(ctx);
			setLocationOption(mLocClient, scanInterval);
			mInterval = scanInterval;
			// The internal listener is registered only when the client is created, so repeated
			// calls add no duplicates.
			mLocClient.registerLocationListener(new LocationListenner());
		} else {
			// A new interval is always recorded, but options are reapplied only for a positive
			// value. Changing to 0 therefore leaves the client on its previous scan span.
			if (scanInterval != mInterval) {
				mInterval = scanInterval;
				if (mInterval > 0) { // 高级定位
					setLocationOption(mLocClient, scanInterval);
				}
			}
		}

		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		
        // A fix is requested on every call, even when the client was already running.
        mLocClient.requestLocation();
	}

	public void startLocation(Context ctx, BDLocationListener listener) {
		startLocation(ctx, 0, listener);
	}

	public void stopLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	/**
	 * Writes the reverse-geocoded address into the same address field that the location listener
	 * fills.
	 */
	private OnGetGeoCoderResultListener ggcrListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			if (ModuleConfig.getInstance().isDebuggable()) {
				Log.d(TAG, "onGetReverseGeoCodeResult");
			}

			if (result != null) {
				// 错误号可参考SearchResult.ERRORNO
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				}
			}
			address = result.getAddress();
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

			if (ModuleConfig.getInstance().isDebuggable()) {
				Log.d(TAG, "onGetReverseGeoCodeResult");
			}

			if (result != null) {
				// 错误号可参考SearchResult.ERRORNO
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				}
			}
		}
	};

	/**
	 * 设置定位相关的选项
	 */
	private void setLocationOption(LocationClient mLocClient, int seconds) {
		if (ModuleConfig.getInstance().isDebuggable()) {
			Log.d(TAG, "setLocationOption");
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The interval value is passed through unchanged as the scan span; the two-argument
		// overload supplies 0.
		option.setScanSpan(seconds);
		option.disableCache(false);
		option.setPoiNumber(5);
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocClient.setLocOption(option);

	}

	public class LocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (ModuleConfig.getInstance().isDebuggable()) {
				Log.d(TAG, "onReceiveLocation");
			}
			// The cache is filled before forwarding, so the outside listener can read the getters
			// during its own callback.
			latitude = location.getLatitude(); // 纬度
			longitude = location.getLongitude(); // 经度

			DeviceConfig.latitude = getInstance().getLatitude();
			DeviceConfig.longitude = getInstance().getLongitude();

			address = location.getAddrStr();
			cityName = location.getCity();
			cityCode = location.getCityCode();
			
			if (mListener != null) {
				mListener.onReceiveLocation(location);
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (ModuleConfig.getInstance().isDebuggable()) {
				Log.d(TAG, "onReceivePoi");
			}

			if (mListener != null) {
				mListener.onReceivePoi(poiLocation);
			}

		}

	}

	/**
	 * 清除
	 */
	public void clear() {
		// Leaves DeviceConfig and the running client untouched.
		this.latitude = 0;
		this.longitude = 0;
		this.address = "";
		this.cityName = "";
		this.cityCode = "";
	}

}
