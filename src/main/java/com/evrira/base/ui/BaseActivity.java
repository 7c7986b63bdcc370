/*
 * Base FragmentActivity that forwards each lifecycle step, back press and status check to a
 * RoadActivityWrapper, which holds the shared navigation logic. It adds Umeng page statistics on
 * resume and pause, using the concrete class name as the page name. On destroy it walks the
 * content view tree to detach drawable callbacks and clear images. Touch and key events are first
 * offered to a parent activity, if there is one, and then handled normally. Subclasses must
 * override onSetTitle and onSetContentView, which throw here.
 */
package com.evrira.base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvonex.calvalio.customer.RoadApp;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity
                        implements IRoadActivity {
    private static final String TAG = "BaseActivity";
	private static final boolean DEBUG = true;
	public RoadApp mApp;
	public String mPageName = TAG;

	public static final int Handler_ShowProgress_Code = 1000;
    public static final int Handler_CloseProgress_Code = -1000;
    public static final int Handler_Finished_Code = 2000;
    public static final int Handler_Error_Code = -2000;
    public static final int Handler_Progress_Code = 3000;

	/**
	 * Built during field initialization, before onCreate. Its constructor reads the static
	 * application instance, which Android creates before any activity.
	 */
	private RoadActivityWrapper mWrapper = new RoadActivityWrapper(this, this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    if (DEBUG) Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	    // The cast requires the application object to be the customer RoadApp type, or a
	    // ClassCastException is thrown.
	    mApp = (RoadApp) RoadApp.getApplication();
	    // Uses the runtime subclass name, so each screen reports under its own name in the
	    // statistics calls.
	    mPageName = getClass().getName();
	    
		mWrapper.onCreate(savedInstanceState);

		// requestWindowFeature must come before any setContentView, so subclasses must call
		// super.onCreate before setting their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		MobclickAgent.updateOnlineConfig(this);
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
    	if (DEBUG) Log.v(TAG, "onNewIntent");
    	mWrapper.onNewIntent(intent);
    	super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
    	if (DEBUG) Log.v(TAG, "onStart");
    	mWrapper.onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
    	if (DEBUG) Log.v(TAG, "onResume");
		// The wrapper's status checks run before super.onResume and before statistics start.
		mWrapper.onResume();
		super.onResume();
	    //友盟统计
	    MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(this);
    }
   
    @Override
    protected void onPause() {
    	if (DEBUG) Log.v(TAG, "onPause");
		mWrapper.onPause();
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd(mPageName); 
		MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
    	if (DEBUG) Log.v(TAG, "onStop");
    	mWrapper.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
    	if (DEBUG) Log.v(TAG, "onDestroy");
		mWrapper.onDestroy();
		super.onDestroy();
		try {
			// android.R.id.content is the parent of the activity's layout. Any failure is logged
			// and not rethrown, so destruction still completes.
			unbindDrawables(getWindow().getDecorView().findViewById(android.R.id.content));
		} catch (Throwable t) {
			Log.e(TAG, "Failed to unbind from the service", t);
		}    	
    }
    
    protected void checkStatus(){
    	if (DEBUG) Log.v(TAG, "checkStatus");		
		mWrapper.checkStatus();
    }

    protected void checkStatusForHomePage(){
    	if (DEBUG) Log.v(TAG, "checkStatus");		
		mWrapper.checkStatusForHomePage();
    }
    
    protected boolean isHomeActivity(){
    	return mWrapper.isHomeActivity();
    }
    
    protected boolean isLoginActivity(){
    	return mWrapper.isLoginActivity();
    }
    
    @Override
    public void onBackPressed(){
    	if (DEBUG) Log.v(TAG, "onBackPressed");
    	mWrapper.onBackPressed();
    }
    
    @Override
	public String onSetTitle() {
    	throw new UnsupportedOperationException();
	}

	@Override
	public int onSetContentView() {
    	throw new UnsupportedOperationException();
	}
	
	@Override
	public void startActivity(Intent intent) {
        if (DEBUG) Log.v(TAG, "startActivity");  
		super.startActivity(intent);
	}
	
	@Override
	public void finish() {
        if (DEBUG) Log.v(TAG, "finish");  
		super.finish();
	}
	
    public String getContent() {
    	return mWrapper.getContent();
    }

	protected void onBackAction() {
		finish();
	}
	
	/**
	 * The result is set before finish so the calling activity receives it in onActivityResult.
	 */
	protected void onBackAction(int resultCode) {
		setResult(resultCode);
		finish();
	}

	protected void onBackAction(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}
	
    public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
    
    protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
	
	protected View inflate(int resId) {
		LayoutInflater inflater = LayoutInflater.from (this);
		// With a null root, the layout params on the resource's root element are not applied.
		return inflater.inflate(resId, null);
	}	

    public void hideInputPanel(EditText etInput) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard showing if it was forced open explicitly.
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    public void showInputPanel(EditText etInput) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etInput, 0);
    }
	
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getParent is null for a top-level activity, and the resulting NullPointerException is
        // swallowed. Only embedded activities forward the event, and the return value always comes
        // from this activity's own handling.
        try {
            getParent().onTouchEvent(ev);
        } catch (Exception ex) {
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            getParent().onKeyDown(keyCode, event);
        } catch (Exception ex) {
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Recurses into children before clearing the group. removeAllViews is skipped for AdapterView
	 * because it throws UnsupportedOperationException there. An ImageView also has its bitmap set
	 * to null.
	 */
	private void unbindDrawables(View view) {
		Drawable drawable = view.getBackground();
		if (drawable != null) {
			drawable.setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AdapterView)) ((ViewGroup) view).removeAllViews();
		} else if (view instanceof ImageView) {
			ImageView temp = (ImageView) view;
			temp.setImageBitmap(null);
		}
	}
}
