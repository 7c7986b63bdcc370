/*
 * Pays a wallet recharge for the whole number of yuan passed in the intent. Tapping a method
 * stores its payment type and channel, then commits a "recharge" order. When that returns, the
 * order id is kept and handed to CalvalioPay with the channel. CalvalioPay reports through
 * payHandler, and a paid message calls confirmPayment, whose task 986 result decides success.
 * payType, channel and orderNum are shared by these steps and always hold the last tapped method.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.evrira.net.IDataParser;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

import net.calvalio.android.paygate.CalvalioPay;

import org.codehaus.jackson.JsonNode;

/**
 * 充值方式: the amount picked on the recharge page (WebViewNewActivity) is paid by Alipay or
 * UnionPay through CalvalioPay, or by WeChat, as an order is in OrderPayAcitivity: the recharge
 * order is made first ("recharge"), then paid, then confirmed (task 986). A confirmed payment
 * tells the wallet screen ("refresh_wallet_recharge" with the amount) and ends with RESULT_OK.
 */
public class RechargeTypeActivity extends GDActivity {

	private static final int NET_REQ_RECHARGE = 1;

	/**
	 * Comes from the "amount" extra, 0 when missing; recharge refuses 0 or less.
	 */
	private int amount;
	private String payType;
	private String channel;
	private String orderNum;
	private CalvalioPay pay;

	public static Intent getIntent(Context context, int amount) {
		Intent intent = new Intent(context, RechargeTypeActivity.class);
		intent.putExtra("amount", amount);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_recharge_type);
		setTitle("充值");
		amount = getIntent().getIntExtra("amount", 0);
		((TextView) findViewById(R.id.recharge_amount)).setText(amount + "元");
		findViewById(R.id.pay_zfb_layout).setOnClickListener(this);
		findViewById(R.id.pay_wxzf_layout).setOnClickListener(this);
		findViewById(R.id.pay_cxk_layout).setOnClickListener(this);
		// payHandler is a field initialiser, so it already exists when this runs and can receive
		// the pay callbacks.
		pay = new CalvalioPay(this, payHandler, getString(R.string.PAY_SERVER));
	}

	@Override
	public synchronized boolean onEvent(int id) {
		switch (id) {
		case R.id.pay_zfb_layout:
			// Each method maps to a bank name sent to the server and a CalvalioPay channel; WeChat
			// gets no channel.
			recharge("ZFB", "alimobile");
			return true;
		case R.id.pay_cxk_layout:
			recharge("YL", "unmpay");
			return true;
		case R.id.pay_wxzf_layout:
			// As in OrderPayAcitivity: WeChat pay needs WeChat 5.0 or later.
			if (com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, null)
					.getWXAppSupportAPI() >= 570425345) {
				recharge("WECHAT", null);
			} else {
				showToast("您当前的微信版本过低，暂不支持微信支付功能");
			}
			return true;
		}
		return super.onEvent(id);
	}

	/** Makes the recharge order; its number is then paid through the channel. */
	private void recharge(final String type, String channel) {
		if (amount <= 0 || mApp.mUserInfo == null) {
			showToast("请选择充值金额");
			return;
		}
		// Stored before the request so that onNetFinished and payHandler use the method of this
		// tap.
		this.payType = type;
		this.channel = channel;
		addTask(NET_REQ_RECHARGE, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
					params.put("cash", String.valueOf(amount));
					// The runner reads type on the network task, which is why the parameter is
					// final.
					params.put("bankName", type);
					return mApp.getWebServiceController("demo").commit("recharge", params, false,
							new IDataParser() {
								@Override
								public Object parse(String strHashCode, JsonNode jsonObject) {
									// Returns the raw JSON tree so onNetFinished can read
									// recharge.orderId itself.
									return jsonObject;
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CalvalioPay.MSG_PAID:
				// orderNum and payType are the values set by the last recharge order.
				confirmPayment(0, orderNum, payType);
				break;
			case CalvalioPay.MSG_NOT_PAID:
				showToast("支付失败");
				break;
			case 3000:
				showToast("支付取消");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case NET_REQ_RECHARGE:
			if (result.code == 0) {
				// path() gives a missing node instead of null, so an absent field does not throw
				// here.
				orderNum = ((JsonNode) result.mContent).path("recharge").path("orderId").asText();
				if (TextUtils.isEmpty(channel)) {
					// No WeChat app answers here (see the version check above).
					showToast("支付失败，请重新支付");
				} else {
					pay.pay(getString(R.string.pay_merchid), getString(R.string.pay_security_key),
							channel, orderNum, "Example Corp", "钱包充值", amount);
				}
			} else {
				showToast(result.msg);
			}
			break;
		case 986:
			// Success needs both a 0 code and status 1 in the body; anything else is reported as a
			// failed payment.
			if (result.code == 0 && ((JsonNode) result.mContent).path("status").asInt() == 1) {
				showToast("充值成功");
				// Carries the amount so a listening wallet screen can update.
				Intent intent = new Intent("refresh_wallet_recharge");
				intent.putExtra("amount", amount);
				sendBroadcast(intent);
				setResult(RESULT_OK);
				finish();
			} else {
				showToast("支付失败");
			}
			break;
		}
	}
}
