package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calvalio.weik.mobile.R;

/**
 * Header above the consultants of a set meal's shop: a hint asking the user to pick one. It is
 * the list's second row, after the pull-refresh header.
 */
public class SetMealSelectPersonHeader extends LinearLayout {

	public SetMealSelectPersonHeader(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.set_meal_select_person_header, this);
	}
}
