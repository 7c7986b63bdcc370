/*
 * The commit button starts one network task that sends the trimmed text. onNetFinished closes the
 * screen with RESULT_OK on success and otherwise shows the server message.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.calvalio.weik.mobile.R;
import com.evrira.net.IDataParser;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;

import greendroid.app.GDActivity;

import org.codehaus.jackson.JsonNode;

/**
 * Sends the user's feedback (WebServiceController.feedback) and closes once the service took it.
 * A logged-out user sends it as member 0.
 */
public class FeedbackActivity extends GDActivity {

	private static final int NET_REQ_FEEDBACK = 1;

	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_feedback);
		getGDActionBar().setTitle("意见反馈");
		mContent = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_commit).setOnClickListener(this);
	}

	@Override
	public boolean onEvent(int id) {
		// Other ids are not handled here and are not passed to the base class.
		if (id != R.id.feedback_commit) return false;
		final String content = mContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入反馈内容");
			return true;
		}
		// Read on the UI thread and captured for the task; it is 0 when nobody is logged in.
		final long memberId = mApp.mUserInfo == null ? 0 : mApp.mUserInfo.memberId;
		addTask(NET_REQ_FEEDBACK, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					WebServiceController webService = (WebServiceController) mApp.getWebServiceController("demo");
					// This parser turns any reply it is given into a code 0 result, so the
					// service's own payload is not inspected.
					return webService.feedback(memberId, content, "0", new IDataParser() {
						@Override
						public Object parse(String strHashCode, JsonNode jsonObject) {
							return new ResponseResult(0, "");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only after an exception, leaving the task with a null result.
				return null;
			}
		});
		return true;
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		// Results of other tasks are ignored.
		if (taskId != NET_REQ_FEEDBACK) return;
		if (result.code == 0) {
			showToast("感谢您的反馈");
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(result.msg);
		}
	}
}
