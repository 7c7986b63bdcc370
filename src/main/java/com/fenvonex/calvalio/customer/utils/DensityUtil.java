/*
 * Converts between dp and physical pixels using the display density of the given context, rounding
 * each result to the nearest pixel.
 */
package com.fenvonex.calvalio.customer.utils;

import android.content.Context;

public class DensityUtil {
	
	public static int dip2px(Context context, float dpValue) {
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncation rounds: 15 dp at density 1.5 is 22.5, plus 0.5 is 23.0,
			// giving 23.
			return (int) (dpValue * scale + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when reading the density fails; the input is returned truncated, as if the
		// density were 1.
		return (int)dpValue;
	}
	

	public static int px2dip(Context context, float pxValue) {
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (pxValue / scale + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (int)pxValue;
	}

}
