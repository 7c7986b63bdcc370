/*
 * Tab-group host that shows one of two child activities, MixedListWrapperActivity at index 0 or
 * ContactListWrapperActivity at index 1, keyed by class simple name. Creation and each new intent
 * return to index 0.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import greendroid.app.GDTabGroupActivity;

public class DiscoverWrapperActivity extends GDTabGroupActivity{

	private Class<?>[] mActivityClazz = { 
			MixedListWrapperActivity.class, ContactListWrapperActivity.class
	};

	int mCurIndex = 0;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		switchActivity(0);
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		switchActivity(0);
	}

	// toggles between the two child activities
	public void switchActivity() {
		// 1 - index maps 0 to 1 and 1 to 0, so mCurIndex must already be 0 or 1.
		mCurIndex = 1 - mCurIndex;
		switchActivity(mCurIndex);
	}

	public void switchActivity(int index) {
		mCurIndex = index;
		Intent intent = new Intent(this, mActivityClazz[mCurIndex]);
		startChildActivity(mActivityClazz[mCurIndex].getSimpleName(), intent);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Offers the event to the parent activity first and ignores any exception, such as a
		// missing parent. The return value comes only from this activity's own handling.
		try{
			this.getParent().onTouchEvent(ev);
		}catch(Exception ignore){}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
			this.getParent().onKeyDown(keyCode, event);
		}catch(Exception ignore){}
		return super.onKeyDown(keyCode, event);
	}
}
