/*
 * Process-wide application object that stores itself in a static slot at creation so activities
 * and helpers can reach it, initializes the Baidu map SDK, and keeps a small login and exit status
 * plus the home and login activity classes used for navigation. One transaction controller is
 * built lazily through an overridable factory and cached in a static field. The base factory
 * throws, so a subclass must override it for getWebServiceController to return non-null. doExit
 * needs two calls: the first shows a toast and sets a flag, and the second logs out and finishes
 * the top activity.
 */
package com.evrira.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.evrira.base.transaction.ITransaction;
import com.evrira.base.ui.BaseActivity;

import greendroid.app.GDApplication;

public class RoadApp extends GDApplication {
	private static final boolean DEBUG = true;
	private static final String TAG = "Base.RoadApp";
	
    public static final String EXIT_EXTRAS = "EXIT";

	private static ITransaction mTransactionController = null;	
	private static RoadApp mApp = null;

	private Class<?> mClsHomeActivity = null;
	private Class<?> mClsLoginActivity = null;
	
	private int mAppStatus = APP_UNKNOW;
	public static final int APP_UNKNOW = 0;
	public static final int APP_LOGINING = 1; 
	public static final int APP_LOGINED = 2;	
	public static final int APP_EXITING = 3;
	private final String[] APP_STATUS 
	  = {"APP_UNKNOW", "APP_LOGINING", "APP_LOGINED", "APP_EXITING"};	

	public boolean mExiting = false;
	
	@Override
	public void onCreate() {
		Log.v(TAG, "onCreate");
		super.onCreate();
		// Assigned after super.onCreate, so getApplication returns null until this point has run.
		mApp = this;
		
		// 在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(this);
	}

	@Override
	public void onTerminate() {
		Log.v(TAG, "onTerminate");
	}
	
	public static synchronized RoadApp getApplication() {		
		return mApp;
	}

	/**
	 * The DEBUG log indexes APP_STATUS with both the old and the new value, so any status outside
	 * 0 to 3 throws ArrayIndexOutOfBoundsException before it is stored.
	 */
	public void setAppStatus(int status){
		if (DEBUG) Log.v(TAG, String.format("setAppStatus status[%d]:%s-->[%d]:%s"
				, mAppStatus, APP_STATUS[mAppStatus], status, APP_STATUS[status]));
		mAppStatus = status;
	}
	
	public int getAppStatus(){
		if (DEBUG) Log.v(TAG, String.format("getAppStatus status[%d]:%s"
				, mAppStatus, APP_STATUS[mAppStatus]));
		return mAppStatus;
	}

	/**
	 * Only the first successful call uses url, and later calls return the cached controller
	 * whatever url they pass. If the factory throws, the trace is printed, null is returned and
	 * the field stays null, so the next call tries again.
	 */
	public ITransaction getWebServiceController(String url){
		if (mTransactionController == null) {
			try {
				mTransactionController = onCreateTransportor(url);				
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}		
		return mTransactionController;
	}

	/**
	 * The base version always throws, and getWebServiceController catches that and returns null.
	 */
	protected ITransaction onCreateTransportor(String url) {
		Log.v(TAG, "onCreateTransportor");	
		
		throw new UnsupportedOperationException();
	}

	public void setHomeActivity(Class<?> home){
		mClsHomeActivity = home;
	}

	public Class<?> getHomeActivity(){
		return mClsHomeActivity;
	}

	public void setLoginActivity(Class<?> login){
		mClsLoginActivity = login;
	}

	public Class<?> getLoginActivity(){
		return mClsLoginActivity;
	}
	
	public void doEnterHomePage(Context context){
		Log.v(TAG, "doEnterHomePage");
		// The cast requires a BaseActivity; any other context throws ClassCastException.
		BaseActivity activity = (BaseActivity) context;
		Intent intent = new Intent(activity, mClsHomeActivity);
		activity.startActivity(intent);	
	}
	
	public void doEnterLoginPage(Context context){
		Log.v(TAG, "doEnterLoginPage");
		// With no login class registered, the login step is skipped by marking the app as logged
		// in at once.
		if (mClsLoginActivity != null) {
			Activity activity = (Activity) context;
			Intent intent = new Intent(activity, mClsLoginActivity);
			activity.startActivity(intent);				
		}else {
			setAppStatus(APP_LOGINED);
		}
	}

	public void doBack(Context context){
		Log.v(TAG, "doBack");
		BaseActivity activity = (BaseActivity) context;
		activity.finish();
	}
	
	public void doExit(Context context){
		Log.v(TAG, "doExit");
		// The first press only warns and arms the flag, and the flag is not cleared here, so every
		// later press takes the logout-and-finish branch.
		if (mExiting == false) {
			Toast.makeText(context, "再按一次退出"
					, Toast.LENGTH_LONG).show();
			mExiting = true;
		}else {
			 // app should log out here
			try {
				// If the cast throws, nothing is finished.
				try {
					// Any failure here, including a null controller, is caught, so the activity is
					// still finished after a failed logout.
					getWebServiceController("").logout();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Activity activity = (Activity) context;
				Activity parent = activity.getParent();
				// When the activity is embedded in a parent, finishing the parent closes the
				// container together with its children.
				if (parent != null) {
					parent.finish();
				}else {
					activity.finish();
				}				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void clearCacheData(){
		Log.v(TAG, "clearCacheData");
		
		// Always throws here, so a subclass must override it before anything calls it.
		throw new UnsupportedOperationException();
	}	

	public void updateApp(Activity context){
		
	}
}
