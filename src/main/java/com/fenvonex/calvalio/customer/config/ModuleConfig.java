package com.fenvonex.calvalio.customer.config;

import com.calvalio.weik.mobile.BuildConfig;

/**
 * Build-time switches of the app's modules. Debug logging follows the build's DEBUG flag; the
 * launcher (the welcome pages shown on first boot) is enabled.
 */
public class ModuleConfig {

	private static ModuleConfig mInstance = null;

	private ModuleConfig() {
	}

	public static synchronized ModuleConfig getInstance() {
		if (mInstance == null) {
			mInstance = new ModuleConfig();
		}
		return mInstance;
	}

	/**
	 * True when the debug logging of the screens, lists and network code is wanted.
	 */
	public boolean isDebuggable() {
		return BuildConfig.DEBUG;
	}

	/**
	 * True when the welcome pages are shown on first boot before the splash continues.
	 */
	public boolean enableLauncher() {
		return true;
	}
}
