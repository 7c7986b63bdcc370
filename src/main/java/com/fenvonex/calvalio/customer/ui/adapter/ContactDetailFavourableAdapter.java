package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;

import com.fenvonex.calvalio.customer.ui.DynamicAdapter;

/**
 * The latest favourable dynamics shown in a member's card (ContactDetailFavourable).
 */
public class ContactDetailFavourableAdapter extends DynamicAdapter {

	public ContactDetailFavourableAdapter(Context context) {
		super(context);
	}
}
