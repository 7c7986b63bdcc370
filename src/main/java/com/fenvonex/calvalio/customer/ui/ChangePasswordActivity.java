/*
 * Changes the logged-in user's password. onCommit validates the three fields, hashes the old and
 * new passwords with md5 and queues an "updataPsw" commit as a network task. onNetFinished handles
 * the reply: on code 0 it stores the new hash on the user and in a saved auto login, if there is
 * one, then closes with RESULT_OK. Otherwise it shows the server's message and stays open.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.ResponseResult;

import greendroid.app.GDActivity;

import java.util.HashMap;

/**
 * Changes the logged-in user's password (updataPsw). Passwords travel as their md5, as at login;
 * the saved auto login takes the new one. Returns RESULT_OK once changed.
 */
public class ChangePasswordActivity extends GDActivity {

	private static final int NET_REQ_COMMIT = 1;

	private EditText mOldPassword;
	private EditText mNewPassword;
	private EditText mNewPasswordConfirm;
	/**
	 * Set in onCommit before the request is queued, so onNetFinished can store the same hash that
	 * was sent.
	 */
	private String mNewPasswordMd5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_change_password);
		getGDActionBar().setTitle("修改密码");
		mOldPassword = (EditText) findViewById(R.id.old_password);
		mNewPassword = (EditText) findViewById(R.id.new_password);
		mNewPasswordConfirm = (EditText) findViewById(R.id.new_password_confirm);
		findViewById(R.id.commit_btn).setOnClickListener(this);
	}

	@Override
	public boolean onEvent(int id) {
		if (id == R.id.commit_btn) {
			onCommit();
			return true;
		}
		return false;
	}

	private void onCommit() {
		String oldPwd = mOldPassword.getText().toString().trim();
		String pwd = mNewPassword.getText().toString().trim();
		String confirm = mNewPasswordConfirm.getText().toString().trim();
		// Without a logged-in user there is nothing to change, so the screen closes.
		if (mApp.mUserInfo == null) {
			finish();
		} else if (oldPwd.length() == 0) {
			showToast("请输入原密码");
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			showToast("请输入6-16位密码");
		} else if (!pwd.equals(confirm)) {
			showToast("两次输入的密码不一致");
		} else {
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
			params.put("userCode", mApp.mUserInfo.userCode);
			params.put("oldPwd", Encrypt.md5(oldPwd));
			mNewPasswordMd5 = Encrypt.md5(pwd);
			params.put("passWord", mNewPasswordMd5);
			addTask(NET_REQ_COMMIT, mNetworkManager.new NetRequireRunner() {
				@Override
				public Object onNetRequire(ResponseResult result) {
					try {
						return mApp.getWebServiceController("demo").commit("updataPsw", params, false, null);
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
		if (taskId != NET_REQ_COMMIT) return;
		// Only code 0 counts as success; any other code shows result.msg.
		if (result.code == 0) {
			mApp.mUserInfo.passWord = mNewPasswordMd5;
			// The saved login is rewritten only if auto login is already on. It keeps the stored
			// user name and replaces only the password hash.
			if (Config.getInstance().isAutoLogin()) {
				Config.getInstance().setAutoLogin(true, Config.getInstance().getUserName(), mNewPasswordMd5);
			}
			showToast("密码修改成功");
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(result.msg);
		}
	}
}
