/*
 * Shows an empty list row: both constructors inflate vg_null_item into the item itself, and
 * binding only writes a verbose log while DEBUG is on. onBind is final, so subclasses cannot add
 * binding.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class NullListItem extends BaseListItem {
	private static final boolean DEBUG = true;
	private static final String TAG = NullListItem.class.getSimpleName();
	
	public NullListItem(Context context, ImageWrapper adapter) {
        super(context, adapter);
        if (DEBUG) Log.v(TAG, "ActivityListItem");
        View.inflate(context, R.layout.vg_null_item, this);
	}

	public NullListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
        if (DEBUG) Log.v(TAG, "ActivityListItem");
        View.inflate(context, R.layout.vg_null_item, this);
	}

	@Override
	public final void onBind() {
        if (DEBUG) Log.v(TAG, "onBind");
	}

}
