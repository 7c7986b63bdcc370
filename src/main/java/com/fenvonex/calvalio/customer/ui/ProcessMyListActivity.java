package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;

/**
 * The logged-in user's parties (slide menu "my process"): the parties the user joined.
 */
public class ProcessMyListActivity extends ProcessListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的聚会");
	}
}
