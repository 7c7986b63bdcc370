package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;

import com.fenvonex.calvalio.customer.ui.DynamicAdapter;

/**
 * The dynamics listed below a member's card (ContactDetailsActivity).
 */
public class ContactDetailsDynamicAdapter extends DynamicAdapter {

	public ContactDetailsDynamicAdapter(Context context) {
		super(context);
	}
}
