/*
 * Recovers the wallet password in two steps. A tap on get-code asks the server to send a code to
 * the account's mobile; commit sends that code with the wallet token to "walletFindPswVerify".
 * Success opens WalletFindPwdNextActivity for the new password, and when that returns RESULT_OK
 * this screen also returns RESULT_OK and finishes. A missing wallet token is requested on creation
 * and stored from the task 994 result.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.evrira.net.IDataParser;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

/**
 * 找回支付密码, first step: a verification code sent to the account's mobile, checked by the
 * wallet ("walletFindPswVerify"); the new password is then set by WalletFindPwdNextActivity,
 * whose OK result goes back to the caller.
 */
public class WalletFindPwdActivity extends GDActivity {

	private static final int NET_REQ_CODE = 1;
	private static final int NET_REQ_VERIFY = 2;
	private static final int ACTIVITY_NEXT = 1;

	/**
	 * Shared parser that returns the raw JSON tree; both requests use it.
	 */
	private static final IDataParser RAW = new IDataParser() {
		@Override
		public Object parse(String strHashCode, JsonNode jsonObject) {
			return jsonObject;
		}
	};

	private EditText codeEdit;
	/**
	 * Taken from the cached user, or "" with no user. It is both where the code is sent and the
	 * "userCode" value sent to verify.
	 */
	private String mobile;

	public static Intent getIntent(Context context) {
		return new Intent(context, WalletFindPwdActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_wallet_find_psd);
		setTitle("找回支付密码");
		mobile = mApp.mUserInfo == null ? "" : mApp.mUserInfo.mobile;
		((TextView) findViewById(R.id.wallet_find_mobile)).setText(mobile);
		codeEdit = (EditText) findViewById(R.id.wallet_find_code);
		findViewById(R.id.wallet_find_get_code).setOnClickListener(this);
		findViewById(R.id.wallet_commit_btn).setOnClickListener(this);
		if (mApp.mUserInfo != null && TextUtils.isEmpty(mApp.mUserInfo.walletToken)) {
			getWalletToken(NET_REQ_VERIFY);
		}
	}

	@Override
	public synchronized boolean onEvent(int id) {
		switch (id) {
		case R.id.wallet_find_get_code:
			if (TextUtils.isEmpty(mobile)) {
				showToast("请先绑定手机号");
			} else {
				addTask(NET_REQ_CODE, mNetworkManager.new NetRequireRunner() {
					@Override
					public Object onNetRequire(ResponseResult result) {
						// The arguments go to requestVerifyCode as they stand, and RAW parses the
						// reply.
						return ((WebServiceController) mApp.getWebServiceController("demo"))
								.requestVerifyCode(3, mobile, true, false, RAW);
					}
				});
			}
			return true;
		case R.id.wallet_commit_btn:
			// Only emptiness is checked here; the server judges the code.
			final String code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast("请输入验证码");
			} else if (mApp.mUserInfo != null) {
				addTask(NET_REQ_VERIFY, mNetworkManager.new NetRequireRunner() {
					@Override
					public Object onNetRequire(ResponseResult result) {
						try {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode,
									mApp.mUserInfo.walletToken));
							// The mobile, not the user code, goes under "userCode".
							params.put("userCode", mobile);
							params.put("verify", code);
							params.put("wallte_key", "wallte_vallue");
							return mApp.getWebServiceController("demo").commit("walletFindPswVerify",
									params, false, RAW);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				});
			}
			return true;
		}
		return super.onEvent(id);
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case NET_REQ_CODE:
			// Either outcome only shows a toast.
			showToast(result.code == 0 ? "验证码已发送" : result.msg);
			break;
		case NET_REQ_VERIFY:
			if (result.code == 0) {
				// ACTIVITY_NEXT ties the next screen's result to onActivityResult.
				startActivityForResult(WalletFindPwdNextActivity.getIntent(this), ACTIVITY_NEXT);
			} else if (result.code == 9) {
				showTokenErrorDialog(this, result.msg);
			} else {
				showToast(result.msg);
			}
			break;
		case 994:
			if (result.code == 0) {
				mApp.mUserInfo.walletToken = ((JsonNode) result.mContent).path("token").asText();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel or any other result leaves this screen open so the user can try again.
		if (requestCode == ACTIVITY_NEXT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
