/*
 * Creates a WishOrderListItem for each row, passing along the click listener and the image wrapper
 * given at construction.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;

public class WishOrderListAdapter extends BaseListAdapter {
	private android.view.View.OnClickListener listener;
	
	public WishOrderListAdapter(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}
	
	/**
	 * A listener-less adapter, whose rows then get a null listener for their cancel and details
	 * buttons.
	 */
	public WishOrderListAdapter(Context context) {
		super(context);
	}


	@Override
	public BaseListItem newView(Context context, ViewGroup parent, Object content) {
		WishOrderListItem listItemView = new WishOrderListItem(context,null,listener);
		listItemView.setAdapter(mImageWrapper);
		return listItemView;
	}

}
