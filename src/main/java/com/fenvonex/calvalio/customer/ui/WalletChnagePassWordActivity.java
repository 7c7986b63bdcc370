/*
 * Changes the wallet payment password. A tap on any of the three password fields points the shared
 * WalletKeyBoardView at that field, and its callbacks append or delete characters there. Commit
 * checks lengths and the repeat, then sends both passwords as MD5 hashes with a token built from
 * the user code and wallet token. If the user has no wallet token yet, one is requested on
 * creation and stored when the task 994 result comes back.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.fenvonex.calvalio.customer.wigdet.WalletKeyBoardView;
import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

/**
 * 修改支付密码: the old wallet password and the new one twice, typed on the wallet keyboard as in
 * WalletFindPwdNextActivity; sent as "passwordChange".
 */
public class WalletChnagePassWordActivity extends GDActivity implements
		WalletKeyBoardView.OnWalletKeyBoardListener {

	private static final int NET_REQ_COMMIT = 1;

	/**
	 * Plain TextViews: their text comes only from the custom keyboard callbacks below.
	 */
	private TextView oldPsw;
	private TextView newPsw;
	private TextView newPswRepeat;
	private WalletKeyBoardView keyBoardView;

	public static Intent getIntent(Context context) {
		return new Intent(context, WalletChnagePassWordActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_wallet_change_psd);
		setTitle("修改支付密码");
		oldPsw = (TextView) findViewById(R.id.wallet_old_psw);
		newPsw = (TextView) findViewById(R.id.wallet_new_psw);
		newPswRepeat = (TextView) findViewById(R.id.wallet_new_psw_repeat);
		oldPsw.setOnClickListener(this);
		newPsw.setOnClickListener(this);
		newPswRepeat.setOnClickListener(this);
		findViewById(R.id.wallet_commit_btn).setOnClickListener(this);
		keyBoardView = (WalletKeyBoardView) findViewById(R.id.wallet_KeyBoard_View);
		keyBoardView.setOnWalletKeyBoardListener(this);

		if (mApp.mUserInfo != null && TextUtils.isEmpty(mApp.mUserInfo.walletToken)) {
			// The token is stored later in onNetFinished, and commit reads
			// mApp.mUserInfo.walletToken when its task runs.
			getWalletToken(NET_REQ_COMMIT);
		}
	}

	@Override
	public synchronized boolean onEvent(int id) {
		switch (id) {
		case R.id.wallet_old_psw:
		case R.id.wallet_new_psw:
		case R.id.wallet_new_psw_repeat:
			// One keyboard serves all three fields, and each tap retargets it.
			keyBoardView.setData((TextView) findViewById(id));
			keyBoardView.setVisibility(View.VISIBLE);
			return true;
		case R.id.wallet_commit_btn:
			commit();
			return true;
		}
		return super.onEvent(id);
	}

	private void commit() {
		final String old = oldPsw.getText().toString().trim();
		final String psw = newPsw.getText().toString().trim();
		String repeat = newPswRepeat.getText().toString().trim();
		// Exactly six characters after trimming; which characters can be typed is left to the
		// keyboard.
		if (old.length() != 6) {
			showToast("请输入6位原支付密码");
		} else if (psw.length() != 6) {
			showToast("请设置6位数密码");
		} else if (!psw.equals(repeat)) {
			showToast("两次密码不一致");
		} else if (mApp.mUserInfo != null) {
			addTask(NET_REQ_COMMIT, mNetworkManager.new NetRequireRunner() {
				@Override
				public Object onNetRequire(ResponseResult callback) {
					try {
						HashMap<String, String> params = new HashMap<String, String>();
						// The token and hashes are computed on the network task, so the latest
						// stored wallet token is used.
						params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode,
								mApp.mUserInfo.walletToken));
						params.put("oldPassword", Encrypt.md5(old));
						params.put("password", Encrypt.md5(psw));
						// Every wallet commit in these screens sends this fixed pair as it stands.
						params.put("wallte_key", "wallte_vallue");
						return mApp.getWebServiceController("demo").commit("passwordChange",
								params, false, new com.evrira.net.IDataParser() {
									@Override
									public Object parse(String strHashCode, JsonNode node) {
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
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case NET_REQ_COMMIT:
			if (result.code == 0) {
				showToast("支付密码修改成功");
				setResult(RESULT_OK);
				finish();
			} else if (result.code == 9) {
				showTokenErrorDialog(this, result.msg);
			} else {
				showToast(result.msg);
			}
			break;
		case 994:
			if (result.code == 0) {
				// Later commits build their token from this stored value.
				mApp.mUserInfo.walletToken = ((JsonNode) result.mContent).path("token").asText();
			}
			break;
		}
	}

	@Override
	public void onItemDeleteClicked(TextView v) {
		String str = v.getText().toString();
		if (str.length() > 0) {
			// On an empty field, delete does nothing.
			v.setText(str.substring(0, str.length() - 1));
		}
	}

	@Override
	public void onItemImputClicked(TextView v, String str) {
		// No length cap here; commit rejects anything that is not six long.
		v.setText(v.getText().toString() + str);
	}
}
