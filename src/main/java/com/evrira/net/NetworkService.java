/*
 * Android service that routes each start intent to the shared DownloadController; onBind returns
 * null, so it cannot be bound. The controller is obtained in onCreate, with the service as its
 * context, and released in onDestroy.
 */
package com.evrira.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class NetworkService extends Service {
	
	private static final String TAG = "NetworkService";
	private static final boolean DEBUG = true;
	
	DownloadController		mDownloadController = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		mDownloadController = DownloadController.getInstance(this);
	}

	@Override
	public void onDestroy() {
		
		mDownloadController.onDestroy();
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		if (DEBUG) Log.d(TAG, "onBind");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (DEBUG) Log.d(TAG, "onStartCommand");
		
		// With no intent there is no command to route, so only the default start result is
		// returned.
		if(intent == null)
		{
			return	super.onStartCommand(intent, flags, startId);
		}

		// The extras command, param1 and param2 go to process unchanged; a missing extra arrives
		// as null, and a null command makes process return false.
		String command =  intent.getStringExtra("command");
		String param1 =  intent.getStringExtra("param1");
		String param2 =  intent.getStringExtra("param2");
		
		if (DEBUG) {
			Log.d(TAG, "cmd: " + command);
			Log.d(TAG, "param1: " + param1);
			Log.d(TAG, "param2: " + param2);
		}
		
		//	direct command to specified handler to process.
		mDownloadController.process(command, param1, param2);
		
		return super.onStartCommand(intent, flags, startId);
	}
}
