/*
 * Shows a fixed "under review" message for a submitted mentor application on the shared
 * application-state layout; getIntent only builds the intent that launches it.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

/**
 * Tells a user whose mentor application waits for review (verifyStatus 0) that it does.
 */
public class MentorApplyPendingAuditActivity extends GDActivity {

	public static Intent getIntent(Context context) {
		return new Intent(context, MentorApplyPendingAuditActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as the refusal screen, and only the two texts differ.
		setActionBarContentView(R.layout.vg_mentor_apply_state);
		setTitle("申请认证");
		((TextView) findViewById(R.id.mentor_apply_state)).setText("认证申请审核中");
		((TextView) findViewById(R.id.mentor_apply_state_desc)).setText("您的申请已提交，我们会尽快审核，请耐心等待");
	}
}
