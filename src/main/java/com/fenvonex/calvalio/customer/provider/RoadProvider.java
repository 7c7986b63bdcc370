package com.fenvonex.calvalio.customer.provider;

import android.util.Log;

public class RoadProvider extends com.evrira.base.provider.RoadProvider {
	private static final String TAG = "MOA.Jinlou.Provider";
	static{
		Log.d(TAG, TAG+" STATIC");
		AUTHORITY="com.fenvonex.calvalio.customer.provider";
	}

	@Override
	public boolean onCreate() {
		
		// Reuses the shared helper singleton instead of opening a new one.
		mOpenHelper=RoadDatabaseHelper.getInstance(getContext());
		return true;
	}
}
