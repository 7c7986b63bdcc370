/*
 * Reuses the bank card screen's amount step, then checks the Alipay account, asks for a six-digit
 * password in a WithdrawalsPopu and posts the withdrawal. Control runs from the parent's onEvent
 * through checkAmount to the onAmountChecked override here, then to the popup listener and
 * withdraw, whose result comes back in onNetFinished. On success the new balance and withdrawable
 * amount go back to the caller with RESULT_OK, and the screen closes. When the user has no wallet
 * token it asks for one on create, and task 994 stores the token it returns.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.utils.EditUtil;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.fenvonex.calvalio.customer.wigdet.WithdrawalsPopu;
import com.bravobex.studio.util.Encrypt;
import com.evrira.net.IDataParser;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

/**
 * 提现到支付宝: the amount (same rules as the bank card) and the Alipay account (a mobile
 * number or an e-mail address), then the wallet password; the request is the one
 * WalletWithdrawalsBankNextActivity sends ("withDraw"), with the account as cardId.
 */
public class WalletWithdrawalsAlipayActivity extends WalletWithdrawalsBankCardActivity {

	/**
	 * Same value as the parent's ACTIVITY_NEXT, but this is a task id for addTask while that is an
	 * activity request code, so the two never meet.
	 */
	private static final int NET_REQ_WITHDRAWALS = 1;

	public static Intent getIntent(Context context, String withdrawable, String trueName,
			String maxWithDraw, String minWithDraw, int withDrawTotal, int withDrawToday,
			String payType, String minWithdrawable) {
		return putExtras(new Intent(context, WalletWithdrawalsAlipayActivity.class), withdrawable,
				trueName, maxWithDraw, minWithDraw, withDrawTotal, withDrawToday, payType,
				minWithdrawable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent's onCreate hides the account field; this screen shows it because the Alipay
		// account is typed here.
		accountEdit.setVisibility(View.VISIBLE);
		// The token is fetched only when the user info exists but has an empty wallet token; with
		// no user info nothing is fetched.
		if (mApp.mUserInfo != null && TextUtils.isEmpty(mApp.mUserInfo.walletToken)) {
			getWalletToken(1);
		}
	}

	@Override
	protected void onAmountChecked(final String amount) {
		EditUtil.hideMethod(this, accountEdit);
		final String account = accountEdit.getText().toString().trim();
		// An account that EditUtil accepts as neither a mobile number nor an e-mail stops here
		// with a toast, and no password popup opens.
		if (!EditUtil.isMobileNO(account) && !EditUtil.isEmail(account)) {
			showToast("请输入正确的支付宝账号");
			return;
		}
		WithdrawalsPopu numInput = WithdrawalsPopu.getInstance(this,
				new WithdrawalsPopu.OnWithdrawalsClickListener() {
					@Override
					public void onWithdrawalsClick(String pass) {
						// An empty password, or one that is not exactly six characters long, is
						// dropped here without a message.
						if (!TextUtils.isEmpty(pass) && pass.length() == 6) {
							withdraw(pass, account, amount);
						}
					}
				});
		numInput.setData();
		numInput.show();
	}

	private void withdraw(final String passWord, final String account, final String amount) {
		addTask(NET_REQ_WITHDRAWALS, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult ret) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					// The Alipay account is sent in the cardId field, the field the bank flow uses
					// for a card number.
					params.put("cardId", account);
					params.put("amount", amount);
					params.put("realName", trueName);
					params.put("p3_accno", mApp.mUserInfo.accno);
					// Only the Encrypt.md5 result of the password goes into the request.
					params.put("password", Encrypt.md5(passWord));
					params.put("payType", payType);
					params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode,
							mApp.mUserInfo.walletToken));
					params.put("wallte_key", "wallte_vallue");
					WebServiceController sc = (WebServiceController) mApp.getWebServiceController("demo");
					// commit is called on the WebServiceController type, so the controller is cast
					// to it first.
					return sc.commit("withDraw", params, false, new IDataParser() {
						@Override
						public Object parse(String strHashCode, JsonNode jsonObject) {
							// The raw JsonNode is kept so that onNetFinished can read balance and
							// withdrawable from it.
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

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult ret) {
		switch (taskId) {
		case NET_REQ_WITHDRAWALS:
			if (ret.code == 0) {
				showToast("提现申请成功");
				JsonNode node = (JsonNode) ret.mContent;
				Intent data = new Intent();
				// path never returns null; when a field is missing, asText gives an empty string
				// rather than throwing.
				data.putExtra("residual_amount", node.path("balance").asText());
				data.putExtra("withdrawable", node.path("withdrawable").asText());
				// The extras go to whatever started this screen, which reads residual_amount and
				// withdrawable from them.
				setResult(RESULT_OK, data);
				finish();
			} else if (ret.code == 9) {
				showTokenErrorDialog(this, ret.msg);
			} else {
				showToast(ret.msg);
			}
			break;
		case 994:
			if (ret.code == 0) {
				// Only a code 0 reply replaces the stored wallet token; on failure the old value
				// stays.
				mApp.mUserInfo.walletToken = ((JsonNode) ret.mContent).path("token").asText();
			}
			break;
		}
	}
}
