/*
 * Shows a fixed refusal message for a mentor application on the shared application-state layout;
 * getIntent only builds the intent that launches it.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

/**
 * Tells a user whose mentor application was refused (verifyStatus 2) that it was.
 */
public class MentorApplyFailActivity extends GDActivity {

	public static Intent getIntent(Context context) {
		return new Intent(context, MentorApplyFailActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as the pending-audit screen, and only the two texts differ.
		setActionBarContentView(R.layout.vg_mentor_apply_state);
		setTitle("申请认证");
		((TextView) findViewById(R.id.mentor_apply_state)).setText("认证未通过");
		((TextView) findViewById(R.id.mentor_apply_state_desc)).setText("很抱歉，您的认证申请未通过审核");
	}
}
