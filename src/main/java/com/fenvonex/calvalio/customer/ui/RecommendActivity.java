/*
 * A tab group that shows one recommendation child at a time, starting with HotRecommendActivity.
 * Each switchActivity call flips to AllRecommendActivity and back, keying children by simple class
 * name. Touch and key events are forwarded to the enclosing parent activity before normal
 * handling.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import greendroid.app.GDTabGroupActivity;

public class RecommendActivity extends GDTabGroupActivity {

	private Class<?> mCurrentActivityClazz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivityClazz = HotRecommendActivity.class;
		startChildActivity(mCurrentActivityClazz.getSimpleName(), new Intent(this, mCurrentActivityClazz));
	}

	public void switchActivity() {
		if (mCurrentActivityClazz == HotRecommendActivity.class) {
			mCurrentActivityClazz = AllRecommendActivity.class;
		} else {
			mCurrentActivityClazz = HotRecommendActivity.class;
		}
		startChildActivity(mCurrentActivityClazz.getSimpleName(), new Intent(this, mCurrentActivityClazz));
	}

    /**
     * getParent() is dereferenced without a check, so this must run embedded in a parent; the
     * parent's return value is ignored and this activity's own result is returned.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		this.getParent().onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   this.getParent().onKeyDown(keyCode, event);
	   return super.onKeyDown(keyCode, event);
	}
}
