/*
 * Shows the audit-passed screen. Its button sends an is_mentor=1 user-info change under task 984.
 * On a zero reply code it sets isClickMentor to 1, opens MentorApplyInfoActivity and finishes.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

public class MentorApplyPassActivity extends GDActivity {
	
	private Button btnMentorApplyPass;
	
	public static Intent getIntent(Context context) {
		return new Intent(context, MentorApplyPassActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_mentor_apply_pass);
		setTitle("认证审核");
		
		initView();
	}

	private void initView() {
		btnMentorApplyPass = (Button) findViewById(R.id.btn_mentor_apply_pass);
		btnMentorApplyPass.setOnClickListener(this);
	}
	
	@Override
	public synchronized boolean onEvent(int which) {
		switch (which) {
		case R.id.btn_mentor_apply_pass:		// 提交改变过后的状态
			commitData("is_mentor", "1");
			break;

		default:
			break;
		}
		
		// After the button case is handled, the base class's onEvent decides the return value for
		// every id.
		return super.onEvent(which);
	}
	
	/**
	 * 修改用户信息提交数据
	 * @param keyName
	 * @param keyValue
	 * void
	 */
	private void commitData(final String keyName, final String keyValue) {
		addTask(984, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult resCtx) {
				Object res = null;
				try {
					WebServiceController manager = (WebServiceController) mApp
							.getWebServiceController("demo");
					res = manager.changeUserInfo(keyName, keyValue,
							mApp.mUserInfo.userCode, null);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}
		});
	}

	@Override
	public void onNetFinished(int what, int id, ResponseResult result) {
		switch (what) {
		
		case 984:
            // Non-zero codes are ignored, so the screen stays open with no message.
            if (result.code == 0) {
            	mApp.mUserInfo.isClickMentor = 1;
            	startActivity(MentorApplyInfoActivity.getIntent(MentorApplyPassActivity.this));
            	finish();
            } 
            break; 
            
		}
	}
}
