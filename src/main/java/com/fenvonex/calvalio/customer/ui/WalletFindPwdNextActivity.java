/*
 * Collects a new six-digit wallet password twice through a custom on-screen keypad and submits it
 * to the "walletFindPsw" service. Tapping either field points the shared keypad at that field.
 * Keypad callbacks edit the field text, and every edit re-runs judgePass, so the submit button is
 * enabled only while both fields hold text. On submit, the entries must match and both be six
 * characters long; then a background task sends the MD5 of the password with a token built from
 * the stored user code and wallet token. A successful reply sets RESULT_OK and closes the screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.fenvonex.calvalio.customer.wigdet.WalletKeyBoardView;
import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

/**
 * 修改钱包密码
 * 
 */
public class WalletFindPwdNextActivity extends GDActivity implements
		WalletKeyBoardView.OnWalletKeyBoardListener {

	/**
	 * Task id for the submit request, matched in onNetFinished; it is also the argument passed to
	 * getWalletToken in onCreate.
	 */
	private final static int NET_REQ_COMMIT = 1;

	private TextView newPsw; // 新密码
	private TextView newPswRepeat; // 再次输入
	private Button commitBtn; // 完成
	private WalletKeyBoardView keyBoardView;// 支付自定义键盘

	public static Intent getIntent(Context context) {
		Intent i = new Intent(context, WalletFindPwdNextActivity.class);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_wallet_find_psd_next);
		setTitle("设置新密码");

		initView();
		setListener();

		// Requests a wallet token only when user info exists but its wallet token is empty.
		if (mApp.mUserInfo != null
				&& TextUtils.isEmpty(mApp.mUserInfo.walletToken)) { // 钱包token为空，重新获取
			getWalletToken(NET_REQ_COMMIT);
		}
	}

	private void initView() {
		newPsw = (TextView) findViewById(R.id.wallet_new_psw);
		newPsw.setOnClickListener(this);
		newPswRepeat = (TextView) findViewById(R.id.wallet_new_psw_repeat);
		newPswRepeat.setOnClickListener(this);
		commitBtn = (Button) findViewById(R.id.wallet_commit_btn);
		commitBtn.setOnClickListener(this);
		// Starts disabled until judgePass sees text in both fields.
		commitBtn.setEnabled(false);
		keyBoardView = (WalletKeyBoardView) findViewById(R.id.wallet_KeyBoard_View);
		keyBoardView.setOnWalletKeyBoardListener(this);
	}

	private void setListener() {
		newPsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				judgePass();
			}
		});

		newPswRepeat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				judgePass();
			}
		});
	}

	/**
	 * Enables submit only when both trimmed fields are non-empty; for example "12" and "" keeps it
	 * disabled. Length and equality are checked later in commit, not here.
	 */
	private void judgePass() {
		if (newPsw.getText().toString().trim().length() > 0
				&& newPswRepeat.getText().toString().trim().length() > 0) {
			commitBtn.setEnabled(true);
		} else {
			commitBtn.setEnabled(false);
		}
	}

	@Override
	public synchronized boolean onEvent(int id) {
		switch (id) {
		case R.id.wallet_new_psw:
			showCustomKeyBoard(newPsw);
			break;
		case R.id.wallet_new_psw_repeat:
			showCustomKeyBoard(newPswRepeat);
			break;
		case R.id.wallet_commit_btn:
			commit();
			break;
		default:
			break;
		}
		// Every id, including the three handled above, is also passed on to the base handler.
		return super.onEvent(id);
	}

	/**
	 * Rebinds the keypad to the tapped field on every tap, but plays the slide-in animation only
	 * when the keypad is hidden; fill-after keeps the view at the animation's end state.
	 */
	private void showCustomKeyBoard(TextView v) {
		keyBoardView.setData(v);
		if (keyBoardView.getVisibility() == View.GONE) {
			keyBoardView.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.actionsheet_in);
			animation.setFillEnabled(true);
			animation.setFillAfter(true);
			keyBoardView.startAnimation(animation);
		}
	}

	private void commit() {
		// Both values are trimmed the same way the keypad callbacks write them.
		final String psw = newPsw.getText().toString().trim();
		final String pswNew = newPswRepeat.getText().toString().trim();

		// Equality is checked before length, so "12345" against "123456" reports the mismatch,
		// while "12345" in both fields reports the six-digit rule.
		if (!psw.equals(pswNew)) {
			showToast("两次密码不一致");
			return;
		}

		if (psw.length() == 6 && pswNew.length() == 6) {
			// The request runs through addTask, and its result comes back to onNetFinished under
			// NET_REQ_COMMIT.
			addTask(NET_REQ_COMMIT, mNetworkManager
					.new NetRequireRunner() {

				@Override
				public Object onNetRequire(ResponseResult callback) {
					try {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode,
								mApp.mUserInfo.walletToken));
						// Only the MD5 hash of the password is sent, never its text.
						params.put("password", Encrypt.md5(psw));

						params.put("wallte_key", "wallte_vallue");
						WebServiceController ctl = (WebServiceController) mApp
								.getWebServiceController("demo");
						Object result = ctl.commit(
								"walletFindPsw", params, false, null);

						return result;
					} catch (Exception e) {
						// Any failure while building or sending the request makes the task return
						// null.
						e.printStackTrace();
					}
					return null;
				}
			});
		} else {
			showToast("请设置6位数密码");
		}
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case NET_REQ_COMMIT: {
			// Code 0 returns RESULT_OK to the caller and closes the screen, and code 9 shows the
			// token-error dialog with the server message; other codes change nothing here.
			if (result.code == 0) {
				setResult(RESULT_OK);
				finish();
			} else if (result.code == 9) {
				showTokenErrorDialog(this, result.msg);
			}
		}
			break;
		// On success, stores the reply's "token" field as the user's wallet token, which later
		// requests pass to WalletTokenUtil.getToken.
		case 994:
			if (result.code == 0) {
				JsonNode jsonNode = (JsonNode) result.mContent;
				String token = jsonNode.path("token").asText();
				mApp.mUserInfo.walletToken = token;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemDeleteClicked(TextView v) {
		switch (v.getId()) {
		case R.id.wallet_new_psw: {
			String str = newPsw.getText().toString().trim();
			if (!TextUtils.isEmpty(str)) {
				str = str.substring(0, str.length() - 1);
				newPsw.setText(str);
			}
		}
			break;
		case R.id.wallet_new_psw_repeat: {
			String str = newPswRepeat.getText().toString().trim();
			if (!TextUtils.isEmpty(str)) {
				str = str.substring(0, str.length() - 1);
				newPswRepeat.setText(str);
			}
		}
			break;
		}
		judgePass();
	}

	@Override
	public void onItemImputClicked(TextView v, String str) {
		StringBuffer strBuff = new StringBuffer();

		switch (v.getId()) {
		case R.id.wallet_new_psw:
			strBuff.append(newPsw.getText().toString().trim());
			strBuff.append(str);
			newPsw.setText(strBuff.toString().trim());
			break;
		case R.id.wallet_new_psw_repeat:
			strBuff.append(newPswRepeat.getText().toString().trim());
			strBuff.append(str);
			newPswRepeat.setText(strBuff.toString().trim());
			break;

		}
		judgePass();
	}
}
