/*
 * Application subclass that logs its creation only when the module config reports a debuggable
 * build, then runs the base setup.
 */
package com.evrira;

import android.util.Log;

import com.fenvonex.calvalio.customer.config.ModuleConfig;

public class RoadApp extends com.evrira.base.RoadApp {
	private static final String TAG = "RoadUI.RoadApp";

	@Override
	public void onCreate() {
		if(ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "onCreate");
		
		super.onCreate();
	}
}
