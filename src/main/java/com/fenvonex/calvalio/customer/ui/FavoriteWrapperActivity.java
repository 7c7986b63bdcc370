package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;

import greendroid.app.GDTabGroupActivity;

/**
 * The user's favorites: hosts the favorite parties ("局") and the favorite people ("人"); the
 * title switch of either child asks this activity to show the other.
 */
public class FavoriteWrapperActivity extends GDTabGroupActivity {

	/**
	 * The no-argument switchActivity flips the index with 1 - mCurIndex, so this array holds
	 * exactly two entries, in the order of the title switch.
	 */
	private Class<?>[] mActivityClazz = { ProcessFavoriteListActivity.class, ContactFavoriteListActivity.class };

	int mCurIndex = 0;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		switchActivity(0);
	}

	public void switchActivity() {
		switchActivity(1 - mCurIndex);
	}

	public void switchActivity(int index) {
		mCurIndex = index;
		Intent intent = new Intent(this, mActivityClazz[mCurIndex]);
		startChildActivity(mActivityClazz[mCurIndex].getSimpleName(), intent);
	}
}
