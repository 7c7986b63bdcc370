package com.evrira.util;

import com.fenvonex.calvalio.customer.config.DeviceConfig;

/**
 * Distances between coordinates (degrees, latitude and longitude).
 */
public class GeoUtils {

	/** Mean radius of the earth in metres. */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * True when the place has no coordinates: a value is missing (NaN) or both are 0.
	 */
	public static boolean isNull(double latitude, double longitude) {
		return Double.isNaN(latitude) || Double.isNaN(longitude)
				|| (latitude == 0 && longitude == 0);
	}

	/**
	 * The distance in metres between two points (haversine formula).
	 */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * The distance from the device's last location fix to the place, as text: "850m" below one
	 * kilometre, else kilometres with one decimal, "2.3km". Empty when the place or the device has
	 * no coordinates.
	 */
	public static String distance(double latitude, double longitude) {
		if (isNull(latitude, longitude) || isNull(DeviceConfig.latitude, DeviceConfig.longitude)) {
			return "";
		}
		double metres = distance(DeviceConfig.latitude, DeviceConfig.longitude, latitude, longitude);
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		long tenths = Math.round(metres / 100);
		return (tenths / 10) + "." + (tenths % 10) + "km";
	}
}
