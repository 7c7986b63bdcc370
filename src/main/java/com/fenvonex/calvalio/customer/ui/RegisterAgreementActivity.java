/*
 * Shows the registration agreement layout as a plain Android screen with no other behavior.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.os.Bundle;

import com.calvalio.weik.mobile.R;

public class RegisterAgreementActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vg_my_register_agreement);
	}
}
