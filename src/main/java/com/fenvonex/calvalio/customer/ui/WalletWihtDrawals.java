/*
 * Loads one withdrawal record by the id passed in the intent and binds it to the item view.
 * onCreate queues a single network task that posts the id, a wallet token and a fixed key pair to
 * "walletWithdrawals" and parses the reply into a WalletWithDraw. onNetFinished receives that
 * task's result and, by its code, binds it, shows the token error dialog or shows a toast. mItem
 * is the only state the two share.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.WalletWithDraw;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.evrira.net.IDataParser;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

/**
 * 提现详情: one withdrawal of the transaction list ("withdraw"), loaded by id like
 * WalletMoneyBack and shown in a WalletWithdrawalsItem.
 */
public class WalletWihtDrawals extends GDActivity {

	/**
	 * Task id that ties the request queued in onCreate to its branch in onNetFinished; results
	 * with any other id fall through the switch.
	 */
	private static final int NET_REQ_DETAIL = 987;

	private WalletWithdrawalsItem mItem;

	public static Intent getIntent(Context context, String id) {
		Intent i = new Intent(context, WalletWihtDrawals.class);
		// The key must match, spelled the same, the one read back in onCreate.
		i.putExtra("withdrawlas", id);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_wallet_withdrawals_detail);
		setTitle("提现");
		mItem = (WalletWithdrawalsItem) findViewById(R.id.wallet_withdrawals_item);
		final String id = getIntent().getStringExtra("withdrawlas");
		addTask(NET_REQ_DETAIL, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult callback) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", id);
					// The token is built from the user code and stored wallet token when the task
					// runs, not when it is queued.
					params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode,
							mApp.mUserInfo.walletToken));
					params.put("wallte_key", "wallte_vallue");
					return mApp.getWebServiceController("demo").getContent("walletWithdrawals", -1L,
							params, false, new IDataParser() {

								@Override
								public Object parse(String strHashCode, JsonNode jsonObject) {
									WalletWithDraw withdrawals = new WalletWithDraw();
									withdrawals.assignLight(jsonObject);
									return withdrawals;
								}
							});
				} catch (Exception e) {
					// Any failure while building or sending the request is printed and the task
					// returns null instead of a parsed record.
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case NET_REQ_DETAIL:
			// Code 0 binds the parsed WalletWithDraw, 9 opens the token error dialog, and any
			// other code shows the server's message.
			if (result.code == 0) {
				mItem.bind(this, result.mContent);
			} else if (result.code == 9) {
				showTokenErrorDialog(this, result.msg);
			} else {
				showToast(result.msg);
			}
			break;
		}
	}
}
