/*
 * The user first asks for a code sent to the mobile number (task 1). One reset task (task 2) then
 * runs checkVerify, resetpwd and login in order, stopping at the first failure. On a successful
 * login, onNetFinished stores the Contact as the current user and saves auto-login with the MD5
 * password. Because the mobile and hash the handler needs are kept in fields before the task
 * starts, the task's result is all it needs.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.R;
import com.evrira.net.IDataParser;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;

import greendroid.app.GDActivity;

import org.codehaus.jackson.JsonNode;

/**
 * Finds a forgotten password (started by LoginActivity): a code sent to the mobile, checked with
 * checkVerify, then resetpwd with the new password. The user is then logged in with it, so the
 * login screen can close with RESULT_OK as after a login.
 */
public class FindpwdActivity extends GDActivity {

	private static final int NET_REQ_GET_VERIFY_CODE = 1;
	private static final int NET_REQ_RESET = 2;

	/**
	 * Replaces any parsed reply with a code 0 result, so a step fails only through the
	 * controller's own result, for example a non-zero code or a non-ResponseResult.
	 */
	private static final IDataParser OK_PARSER = new IDataParser() {
		@Override
		public Object parse(String strHashCode, JsonNode jsonObject) {
			return new ResponseResult(0, "");
		}
	};

	private EditText mMobile;
	private EditText mVerify;
	private EditText mPassword;
	private EditText mPasswordConfirm;
	/**
	 * Set just before the reset task starts and read in onNetFinished, which receives only the
	 * result.
	 */
	private String mUserCode;
	private String mPasswordMd5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_findpwd);
		getGDActionBar().setTitle("找回密码");
		mMobile = (EditText) findViewById(R.id.findpwd_mobile);
		mVerify = (EditText) findViewById(R.id.findpwd_verify);
		mPassword = (EditText) findViewById(R.id.findpwd_password);
		mPasswordConfirm = (EditText) findViewById(R.id.findpwd_password_confirm);
		findViewById(R.id.findpwd_get_verify).setOnClickListener(this);
		findViewById(R.id.findpwd_commit).setOnClickListener(this);
	}

	@Override
	public boolean onEvent(int id) {
		switch (id) {
		case R.id.findpwd_get_verify:
			onVerifyAction();
			return true;
		case R.id.findpwd_commit:
			onResetAction();
			return true;
		default:
			return false;
		}
	}

	private void onVerifyAction() {
		final String ucode = mMobile.getText().toString().trim();
		// Sending is refused locally when the number fails AccountInfoActivity.isCellphone.
		if (!AccountInfoActivity.isCellphone(ucode)) {
			showToast("请输入正确的手机号");
			return;
		}
		addTask(NET_REQ_GET_VERIFY_CODE, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				WebServiceController webService = (WebServiceController) mApp.getWebServiceController("demo");
				return webService.requestVerifyCode(0, ucode, true, true, OK_PARSER);
			}
		});
	}

	private void onResetAction() {
		final String ucode = mMobile.getText().toString().trim();
		final String verify = mVerify.getText().toString().trim();
		final String pwd = mPassword.getText().toString().trim();
		String confirm = mPasswordConfirm.getText().toString().trim();
		// Only the first failing check shows its message, in this order: mobile, code, length,
		// match.
		if (!AccountInfoActivity.isCellphone(ucode)) {
			showToast("请输入正确的手机号");
		} else if (TextUtils.isEmpty(verify)) {
			showToast("请输入验证码");
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			showToast("请输入6-16位密码");
		} else if (!pwd.equals(confirm)) {
			showToast("两次输入的密码不一致");
		} else {
			mUserCode = ucode;
			// Hashed once here; login and the saved auto-login use the hash, while resetpwd gets
			// the plain password.
			mPasswordMd5 = Encrypt.md5(pwd);
			addTask(NET_REQ_RESET, mNetworkManager.new NetRequireRunner() {
				@Override
				public Object onNetRequire(ResponseResult result) {
					try {
						WebServiceController webService = (WebServiceController) mApp.getWebServiceController("demo");
						Object r = webService.checkVerify(ucode, verify, OK_PARSER);
						// If the verify step fails, its own result is returned so its message is
						// shown, and resetpwd never runs.
						if (!(r instanceof ResponseResult) || ((ResponseResult) r).code != 0) {
							return r;
						}
						r = webService.resetpwd(ucode, pwd, OK_PARSER);
						if (!(r instanceof ResponseResult) || ((ResponseResult) r).code != 0) {
							return r;
						}
						// A login result is what onNetFinished expects, with a Contact as the
						// payload on success.
						return webService.login(ucode, mPasswordMd5, true, 0, 0);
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
		case NET_REQ_GET_VERIFY_CODE:
			if (result.code == 0) {
				showToast("已发送验证码到您手机");
			} else {
				showToast(result.msg);
			}
			break;
		case NET_REQ_RESET:
			// A code 0 without a Contact payload is treated as a failure and shows result.msg.
			if (result.code == 0 && result.mContent instanceof Contact) {
				mApp.mUserInfo = (Contact) result.mContent;
				// Saves the mobile and hash for auto-login, and then the new user info.
				Config.getInstance().setAutoLogin(true, mUserCode, mPasswordMd5);
				Config.getInstance().updateUserInfo();
				showToast("密码已重置");
				// Lets LoginActivity close as it would after a normal login.
				setResult(RESULT_OK);
				finish();
			} else {
				showToast(result.msg);
			}
			break;
		default:
			break;
		}
	}
}
