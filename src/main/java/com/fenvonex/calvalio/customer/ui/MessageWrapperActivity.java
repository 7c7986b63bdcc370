/*
 * Tab-group host that shows one message child activity at a time. It starts with
 * ChatAllHistoryActivity, and goes back to it on every new intent. Children call switchActivity
 * through getParent() to toggle between chat history and MessageSystemListActivity.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;

import greendroid.app.GDTabGroupActivity;

public class MessageWrapperActivity extends GDTabGroupActivity {

	/**
	 * Records which child class is showing, so that switchActivity knows which one to start next.
	 */
	private Class<?> mCurrentActivityClazz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivityClazz = ChatAllHistoryActivity.class;
		final Intent i = new Intent(this, mCurrentActivityClazz);
		startChildActivity(mCurrentActivityClazz.getSimpleName(), i);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mCurrentActivityClazz = ChatAllHistoryActivity.class;
		final Intent i = new Intent(this, mCurrentActivityClazz);
		startChildActivity(mCurrentActivityClazz.getSimpleName(), i);
	}

	public void switchActivity() {
		if (mCurrentActivityClazz == ChatAllHistoryActivity.class)
			mCurrentActivityClazz = MessageSystemListActivity.class;
		else
			mCurrentActivityClazz = ChatAllHistoryActivity.class;

		final Intent i = new Intent(this, mCurrentActivityClazz);
		// Each child is started under its simple class name, so the two children use two fixed
		// ids.
		startChildActivity(mCurrentActivityClazz.getSimpleName(), i);
	}
}
