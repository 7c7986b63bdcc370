package com.baidu.location;

/**
 * Stand-in for the Baidu location callback: receives each fix, and each fix with nearby places.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
