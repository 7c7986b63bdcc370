/*
 * Hosts either the order list or the wish list as the single child of a tab group, remembering the
 * shown class in mCurrentActivityClazz. Creation and every new intent reset it to
 * OrderListActivity. switchActivity flips between the two, keying each child by its simple class
 * name.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;

import greendroid.app.GDTabGroupActivity;

/**
 * 订单和心愿单的Activity切换类
 */
public class OrderWrapperActivity extends GDTabGroupActivity {

	private Class<?> mCurrentActivityClazz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentActivityClazz = OrderListActivity.class;
		startChildActivity(mCurrentActivityClazz.getSimpleName(), new Intent(this, mCurrentActivityClazz));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mCurrentActivityClazz = OrderListActivity.class;
		startChildActivity(mCurrentActivityClazz.getSimpleName(), new Intent(this, mCurrentActivityClazz));
	}

	/**
	 * Called from a child's title switch; it toggles the class, then starts that child under its
	 * simple name.
	 */
	public void switchActivity() {
		if (mCurrentActivityClazz == OrderListActivity.class) {
			mCurrentActivityClazz = WishOrderListActivity.class;
		} else {
			mCurrentActivityClazz = OrderListActivity.class;
		}
		startChildActivity(mCurrentActivityClazz.getSimpleName(), new Intent(this, mCurrentActivityClazz));
	}

}
