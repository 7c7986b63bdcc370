/*
 * Shows the detail of one wallet recharge. getIntent stores the id under the "withdrawlas" extra,
 * and onCreate reads it and passes it to task 987 on "rechargeDetail"; the parser builds a
 * Rechange from the reply. When the task succeeds, onNetFinished stores it and calls init. init
 * reveals the recharge sections of the shared detail layout and fills the amounts, order number,
 * payment channel and time. A failure toasts the server message.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Rechange;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.evrira.net.IDataParser;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

/**
 * 钱包充值详情
 * 
 * 
 */
public class WalletRecharge extends GDActivity {

	/**
	 * Set only by a successful task 987; init depends on it being set.
	 */
	private Rechange mRecharge;

	public static Intent getIntent(Context context, String id) {
		Intent i = new Intent(context, WalletRecharge.class);
		i.putExtra("withdrawlas", id);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the refund and allowance screens; init makes the recharge parts visible.
		setActionBarContentView(R.layout.vg_wallet_allowance);
		setTitle("充值详情");
		String id = getIntent().getStringExtra("withdrawlas");
		refrashData(id);
	}

	private void refrashData(final String id) {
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
							.getContent("rechargeDetail", -1L,
							params, false, new IDataParser() {

								@Override
								public Object parse(String strHashCode,
										JsonNode jsonObject) {
									// The parsed Rechange reaches onNetFinished as
									// result.mContent.
									Rechange recharge = new Rechange();
									recharge.assignLight(jsonObject);
									return recharge;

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
				mRecharge = (Rechange) result.mContent;
				init();
			} else {
				showToast(result.msg);
			}
			break;

		}
	}

	private void init() {
		findViewById(R.id.rechange_continar).setVisibility(View.VISIBLE);
		findViewById(R.id.rechange_time_continar).setVisibility(View.VISIBLE);
		TextView withdrawMoney = (TextView) findViewById(R.id.withdraw_money);
		TextView withdrawNum = (TextView) findViewById(R.id.withdraw_num);
		TextView rechangeP = (TextView) findViewById(R.id.rechange_principal);
		TextView rechangeG = (TextView) findViewById(R.id.rechange_give);
		ImageView rechangeAlipay = (ImageView) findViewById(R.id.withdraw_alipay);
		TextView rechangeAlinum = (TextView) findViewById(R.id.withdraw_pay_alipay);
		TextView rechangeType = (TextView) findViewById(R.id.withdraw_type);
		TextView rechangeTime = (TextView) findViewById(R.id.rechange_time);

		// The headline amount adds paid cash and bonus before formatting; cash 100 and allowance
		// 20 show ¥ followed by the formatted 120. The next two lines show each part alone.
		withdrawMoney.setText("¥"
				+ StringUtils.walletFormatDecimal(mRecharge.cash
						+ mRecharge.allowance));
		withdrawNum.setText(mRecharge.orderId);
		rechangeP.setText("充值本金： ¥"
				+ StringUtils.walletFormatDecimal(mRecharge.cash));
		rechangeG.setText("微歌赠送： ¥"
				+ StringUtils.walletFormatDecimal(mRecharge.allowance));
		// Three bank codes each map to a channel label and logo; any other value leaves both as
		// the layout defines them.
		if ("WECHAT".equals(mRecharge.bankName)) {
			rechangeAlinum.setText("微信支付");
			rechangeAlipay.setImageResource(R.drawable.weixin_pay_logo);
		} else if ("ZFB".equals(mRecharge.bankName)) {
			rechangeAlipay.setImageResource(R.drawable.rechange_ali);
			rechangeAlinum.setText("支付宝支付");
		} else if ("YL".equals(mRecharge.bankName)) {
			rechangeAlinum.setText("银联支付");
			rechangeAlipay.setImageResource(R.drawable.yihangka_pay_logo);
		}
		rechangeType.setText("钱包充值");
		// Shows the first 16 characters of payTime; a shorter or null string throws.
		rechangeTime.setText(mRecharge.payTime.substring(0, 16));
	}
}
