package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client. There is no positioning service here: on start() and
 * on each requestLocation() while started, it reports one fix on the main thread, whose values
 * come from system properties (defaults: Shanghai, People's Square):
 * calvalio.location.lat (31.2304), calvalio.location.lng (121.4737),
 * calvalio.location.city ("上海市"), calvalio.location.citycode (Baidu city code, "289"),
 * calvalio.location.addr ("上海市黄浦区人民大道").
 */
public class LocationClient {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;
	private boolean mPending;

	public LocationClient(Context context) {
	}

	/** The options change nothing here. */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		mStarted = true;
		report();
	}

	public void stop() {
		mStarted = false;
	}

	/** Asks for a fix; 0 when one will be reported, 1 when the client is not started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		report();
		return 0;
	}

	/** Posts one fix, unless one is already on its way. */
	private void report() {
		if (mPending) {
			return;
		}
		mPending = true;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mPending = false;
				if (!mStarted) {
					return;
				}
				BDLocation location = currentFix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation currentFix() {
		return new BDLocation(
				number("calvalio.location.lat", 31.2304),
				number("calvalio.location.lng", 121.4737),
				System.getProperty("calvalio.location.addr", "上海市黄浦区人民大道"),
				System.getProperty("calvalio.location.city", "上海市"),
				System.getProperty("calvalio.location.citycode", "289"));
	}

	private static double number(String key, double def) {
		try {
			return Double.parseDouble(System.getProperty(key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
