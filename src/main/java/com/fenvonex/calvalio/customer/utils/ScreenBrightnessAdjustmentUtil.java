package com.fenvonex.calvalio.customer.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Screen brightness of a window.
 */
public class ScreenBrightnessAdjustmentUtil {

	/**
	 * Sets the activity's window to full brightness while it is shown (so that a code on it can
	 * be scanned); the system brightness is left as it is.
	 */
	public static void screenBrightnessAdjustment(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		activity.getWindow().setAttributes(lp);
	}
}
