package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;

import java.util.List;

/**
 * Menu of the personal center (orders, wallet, coupons, contacts, mentor entry, settings): the
 * Category and Item rows of MenuAdapter, each Item with its icon and, for the mentor entry, its
 * prompt as sub title.
 */
public class PersonCenterAdapter extends MenuAdapter {

	public PersonCenterAdapter(Context context, List<Object> items) {
		super(context, items);
	}
}
