/*
 * Offers two wallet password actions and closes itself once either one finishes with success.
 * Clicks on the two rows reach onEvent, which starts the change-password or find-password screen
 * for result under one request code. onActivityResult finishes this screen when that code returns
 * RESULT_OK.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

/**
 * 钱包设置
 * 
 * 
 */
public class WalletSettingActivity extends GDActivity {

	/**
	 * Shared by both password screens, so a success from either one closes this screen.
	 */
	private final static int ACTIVITY_PASSWORD = 1;

	public static Intent getIntent(Context context) {
		Intent i = new Intent(context, WalletSettingActivity.class);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_wallet_setting);
		setTitle("钱包设置");
		initView();
	}

	private void initView() {

		LinearLayout setting = (LinearLayout) findViewById(R.id.setting_wallet_psd);
		setting.setOnClickListener(this);
		LinearLayout findFP = (LinearLayout) findViewById(R.id.find_wallet_psd);
		findFP.setOnClickListener(this);

	}

	@Override
	public synchronized boolean onEvent(int id) {
		// Returns true for the two rows handled here; any other id goes to the base class, whose
		// answer is returned.
		boolean handled = true;
		switch (id) {
		case R.id.setting_wallet_psd:
			startActivityForResult(
					WalletChnagePassWordActivity.getIntent(this),
					ACTIVITY_PASSWORD);
			break;
		case R.id.find_wallet_psd:
			startActivityForResult(
					WalletFindPwdActivity.getIntent(this),
					ACTIVITY_PASSWORD);
			break;
		default:
			handled = super.onEvent(id);
			break;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or unsuccessful result keeps this screen open.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case ACTIVITY_PASSWORD:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
