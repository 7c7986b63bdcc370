/*
 * Sets a first wallet payment password. Two EditTexts must hold the same six characters, which are
 * sent MD5-hashed with the wallet token. On success the user is marked as having a password, the
 * wallet balance screen opens, and this screen finishes with RESULT_OK. This screen never fetches
 * a token itself, so mApp.mUserInfo.walletToken must already be set.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;

import greendroid.app.GDActivity;

import java.util.HashMap;

/**
 * Creates the wallet password of a user who has none (hasNoPropertyPwd != 0), with the wallet
 * token the caller got ("passwordCreate"); then the wallet opens as it does for a user who has
 * one.
 */
public class WalletCreatePassWordActivity extends GDActivity {

	private static final int NET_REQ_COMMIT = 1;

	private EditText mPassword;
	private EditText mPasswordRepeat;

	public static Intent getIntent(Context context) {
		return new Intent(context, WalletCreatePassWordActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_wallet_create_psd);
		setTitle("设置支付密码");
		mPassword = (EditText) findViewById(R.id.wallet_new_psw);
		mPasswordRepeat = (EditText) findViewById(R.id.wallet_new_psw_repeat);
		findViewById(R.id.wallet_commit_btn).setOnClickListener(this);
	}

	@Override
	public boolean onEvent(int id) {
		// Other ids are reported as unhandled without reaching the superclass.
		if (id != R.id.wallet_commit_btn) return false;
		final String psw = mPassword.getText().toString().trim();
		String repeat = mPasswordRepeat.getText().toString().trim();
		if (psw.length() != 6) {
			showToast("请设置6位数密码");
		} else if (!psw.equals(repeat)) {
			showToast("两次密码不一致");
		} else if (mApp.mUserInfo != null) {
			// The params are built on the UI thread at tap time, so the token is read then rather
			// than on the network task.
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode, mApp.mUserInfo.walletToken));
			params.put("password", Encrypt.md5(psw));
			params.put("wallte_key", "wallte_vallue");
			addTask(NET_REQ_COMMIT, mNetworkManager.new NetRequireRunner() {
				@Override
				public Object onNetRequire(ResponseResult result) {
					try {
						return mApp.getWebServiceController("demo").commit("passwordCreate", params, false,
								new com.evrira.net.IDataParser() {
									@Override
									public Object parse(String strHashCode, org.codehaus.jackson.JsonNode node) {
										return node;
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			});
		}
		// The event counts as handled even when validation fails.
		return true;
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		if (taskId != NET_REQ_COMMIT) return;
		if (result.code == 0) {
			// Updates the cached user so that later checks see a password exists.
			mApp.mUserInfo.hasNoPropertyPwd = 0;
			startActivity(WalletBalanceActivity.getIntent(this));
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(result.msg);
		}
	}
}
