package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calvalio.weik.mobile.R;

/**
 * Last of a verified member's card headers. It holds no data: it leaves room below the other
 * headers so the chat and order buttons at the bottom of the screen do not cover them.
 */
public class ContactDetailsFooter extends LinearLayout {

	public ContactDetailsFooter(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.contact_details_footer, this);
	}
}
