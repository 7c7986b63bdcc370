/*
 * Shows the detail of one withdrawal refund, fetched by id. getIntent stores the id under the
 * "withdrawlas" extra, and onCreate reads it back and starts task 987, whose parser turns the JSON
 * reply into a WalletWithDraw. When the task succeeds, onNetFinished stores that object and only
 * then calls init, which fills the shared detail layout; on failure the server message is toasted.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.WalletWithDraw;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.evrira.net.IDataParser;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

/**
 * 钱包提现退款
 * 
 * 
 */
public class WalletMoneyBack extends GDActivity {

	/**
	 * Stays null until task 987 succeeds; init reads it, so init must not run earlier.
	 */
	private WalletWithDraw mWithdrawals;

	public static Intent getIntent(Context context, String id) {
		Intent i = new Intent(context, WalletMoneyBack.class);
		i.putExtra("withdrawlas", id);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as the allowance detail screen; init switches which sections are
		// shown.
		setActionBarContentView(R.layout.vg_wallet_allowance);
		setTitle("提现");
		String id = getIntent().getStringExtra("withdrawlas");
		refrashData(id);
	}

	private void init() {
		// Hides the payment-channel section and shows the refund section.
		findViewById(R.id.withdraw_alipay_continar).setVisibility(View.GONE);
		findViewById(R.id.withdraw_back_continar).setVisibility(View.VISIBLE);
		TextView withdrawType = (TextView) findViewById(R.id.withdraw_type);
		TextView withdrawMoney = (TextView) findViewById(R.id.withdraw_money);
		TextView withdrawNum = (TextView) findViewById(R.id.withdraw_num);

		withdrawType.setText("提现退款");
		withdrawMoney.setText("¥"
				+ StringUtils.walletFormatDecimal(mWithdrawals.amount));
		withdrawNum.setText(mWithdrawals.id);

	}

	private void refrashData(final String id) {
		// 987 is the task id that onNetFinished matches.
		addTask(987, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult callback) {

				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", id);
					params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode,
							mApp.mUserInfo.walletToken));
					params.put("wallte_key", "wallte_vallue");
					Object resObj = mApp.getWebServiceController("demo")
							.getContent("walletWithdrawals", -1L,
							params, false, new IDataParser() {

								@Override
								public Object parse(String strHashCode,
										JsonNode jsonObject) {
									// The parser fills the WalletWithDraw with assignLight, and
									// the returned object later arrives as result.mContent.
									WalletWithDraw withdrawals = new WalletWithDraw();
									withdrawals.assignLight(jsonObject);
									return withdrawals;

								}
							});
					return resObj;
				} catch (Exception e) {
					// Any failure while building or sending the request returns null.
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case 987:
			if (result.code == 0) {
				mWithdrawals = (WalletWithDraw) result.mContent;
				init();
			} else {
				showToast(result.msg);
			}
			break;

		}
	}

}
