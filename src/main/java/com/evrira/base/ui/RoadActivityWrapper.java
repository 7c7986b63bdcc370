/*
 * Shared lifecycle logic that an activity delegates to. It reads title and content extras from the
 * launching intent and watches the EXIT extra to finish activities while the app exits. Back
 * presses are routed by whether the outermost parent is the home activity: home goes to the
 * application's two-press exit, and any other screen to a plain finish. Destroying the home
 * activity resets the application status to unknown. The home and login classes must be registered
 * on the application before any method that checks them runs.
 */
package com.evrira.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.evrira.base.RoadApp;

public class RoadActivityWrapper {
	private static final boolean DEBUG = true;
	private static final String TAG = "ActivityWrapper";


	/**
	 * Static, so it is shared by all wrappers; -1 means no activity has been created yet. A
	 * different scale at a later creation calls onFontScaleChangeDetected.
	 */
	private static float sLastFontScale = -1;
	public static final String TITLE_EXTRA = "title_extra";
	protected String mTitle = new String(TAG);
	
    public static final String CONTENT_EXTRA = "content_extra";
	protected String mContent = "";
	
	private Activity mActivity = null;
	private IRoadActivity mInterface = null;
	private RoadApp mApp = null;

	public RoadActivityWrapper(Activity activity, IRoadActivity iface){
		mActivity = activity;
		mInterface = iface;
		mApp = RoadApp.getApplication();
	}

	
	public void onCreate(Bundle savedInstanceState) {
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": onCreate");  

	    final Configuration config = mActivity.getResources().getConfiguration();
        if (sLastFontScale != -1 && sLastFontScale != config.fontScale) {
            onFontScaleChangeDetected();
        }
        sLastFontScale = config.fontScale;
 

		Intent intent = mActivity.getIntent();
		if (intent != null) {
			String title = intent.getStringExtra(TITLE_EXTRA);
			// The title is replaced only when the extra is present, otherwise it stays TAG.
			if (title !=null) mTitle = title;
			// If the extra is absent, mContent becomes null and replaces the "" default, so
			// getContent can return null.
			mContent = intent.getStringExtra(CONTENT_EXTRA);
		}
	}
	
    public void onNewIntent(Intent intent) {
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": onNewIntent");  
	    
    	// This reads the new intent, not getIntent(), which keeps returning the original intent
    	// unless setIntent is called.
    	boolean exitExtras = intent.getBooleanExtra(RoadApp.EXIT_EXTRAS, false);
    	if (exitExtras) {
		    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": onNewIntent finish");  
    		intent.removeExtra(RoadApp.EXIT_EXTRAS);
    		mActivity.finish();
    	}
	}
	
    public void onStart() {
        if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": onStart");
        
        // A login activity launched with the EXIT extra closes itself as soon as it starts.
        if (isLoginActivity()) {
        	boolean exitExtras = mActivity.getIntent().getBooleanExtra(RoadApp.EXIT_EXTRAS, false);
        	if (exitExtras) {
        		mActivity.finish();
        	}
        }        
    }

	
	public void onResume() {
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": onResume");  

	    if (isHomeActivity()) {
	    	checkStatusForHomePage();
	    }else {
	    	checkStatus();
	    }
	}		

	
	public void onPause() {
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": onPause");  
	}

	
	public void onStop() {
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": onStop");  
	}


	public void onDestroy() {
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": onDestroy");  
	    
		// Only the home activity's destruction clears its EXIT extra and returns the app status to
		// APP_UNKNOW.
		if (isHomeActivity()) {
			mActivity.getIntent().removeExtra(RoadApp.EXIT_EXTRAS);
			mApp.setAppStatus(RoadApp.APP_UNKNOW);
		}
	}		

	
	public void checkStatus(){
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": checkStatus");  
	}	

	
	public void checkStatusForHomePage(){
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": checkStatusForHomePage");  
	    
	    boolean exitExtras = mActivity.getIntent().getBooleanExtra(RoadApp.EXIT_EXTRAS, false);
		if (!exitExtras) {
			if (mApp.getAppStatus() != RoadApp.APP_EXITING) {
			}
		} else {
			// The extra is removed so the next resume of the home activity does not see it again.
			mActivity.getIntent().removeExtra(RoadApp.EXIT_EXTRAS);
		}
	}	
	
	
	public boolean isHomeActivity(){
		Activity activity = mActivity;
    	Activity parent =  activity.getParent();
    	// Climbs to the outermost parent, so a child embedded in the home container also counts as
    	// home. For example, a tab activity hosted by the home container returns true.
    	while (parent != null) {
    		activity = parent;
    		parent = activity.getParent();
    	} 
		return mApp.getHomeActivity().isInstance(activity);
	}
	

	public boolean isLoginActivity(){
		// Unlike isHomeActivity, this checks only the activity itself, so an embedded child of the
		// login container returns false.
		return mApp.getLoginActivity().isInstance(mActivity);
	}
	

	public void onBackPressed() {
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": onBackPressed");   
	    
	    if (isHomeActivity()) {
	    	mApp.doExit(mActivity);
	    } else {
	    	mApp.doBack(mActivity);
	    }
	}

	private void onFontScaleChangeDetected() {
	}	
	

	public void startActivity(Intent intent) {
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": startActivity (" + intent + ")");  
	}


	public void finish() {
	    if (DEBUG) Log.v(TAG, mActivity.getClass().getName() + ": finish");  
	}


	public String getContent() {
	    return mContent;
	}	
}
