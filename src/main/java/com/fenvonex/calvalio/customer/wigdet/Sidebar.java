package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical A-Z index bar of the city list.
 */
public class Sidebar extends View {

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
