/*
 * Creates a DynamicListItem for each dynamic row; binding is handled by the base adapter.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;

/**
 * Rows of dynamics (Dynamic), one DynamicListItem each.
 */
public class DynamicAdapter extends BaseListAdapter {

	public DynamicAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseListItem newView(Context context, ViewGroup parent, Object content) {
		return new DynamicListItem(context, mImageWrapper);
	}
}
