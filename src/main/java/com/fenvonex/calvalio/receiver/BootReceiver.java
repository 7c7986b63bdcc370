/*
 * Registered for boot broadcasts, but receiving one does nothing.
 */
package com.fenvonex.calvalio.receiver;

import android.content.Context;
import android.content.Intent;

public class BootReceiver extends android.content.BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
