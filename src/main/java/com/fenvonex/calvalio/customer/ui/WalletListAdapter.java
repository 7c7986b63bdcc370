/*
 * Supplies wallet transaction rows to the list: each new row view is a WalletListItem sharing the
 * adapter's image wrapper.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;

/**
 * 账户明细
 * 
 * 
 */
public class WalletListAdapter extends BaseListAdapter {

	public WalletListAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseListItem newView(Context context, ViewGroup parent,
			Object content) {
		// The same mImageWrapper is given both to the constructor and to setAdapter.
		BaseListItem view = new WalletListItem(context, mImageWrapper);
		view.setAdapter(mImageWrapper);
		return view;
	}
}
