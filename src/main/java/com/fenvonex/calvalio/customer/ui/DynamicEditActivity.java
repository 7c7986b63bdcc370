/*
 * The "发布" action checks the text and sends the text and place as one commit task; onNetFinished
 * handles only that task's result. A failure shows the server message and keeps the screen open so
 * the user can try again.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

/**
 * Publishes a post to the friends feed: its text and place. On success the feed is told to
 * reload (broadcast "refresh_dynamic_list") and the screen closes.
 */
public class DynamicEditActivity extends GDActivity {

	private static final int NET_REQ_COMMIT = 1;

	private EditText etContent, etAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_dynamic_edit);
		setTitle("发布动态");
		addActionBarItem("发布", R.id.commit);
		etContent = (EditText) findViewById(R.id.et_content);
		etAddress = (EditText) findViewById(R.id.et_address);
	}

	@Override
	public boolean onEvent(int id) {
		if (id != R.id.commit) {
			return super.onEvent(id);
		}
		// The text is trimmed, and a blank post is refused without any request.
		final String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入内容");
			return true;
		}
		// The place may be empty; it is sent as an empty string.
		final String place = etAddress.getText().toString().trim();
		addTask(NET_REQ_COMMIT, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("content", content);
					params.put("placeName", place);
					return mApp.getWebServiceController("demo").commit("DynamicEdit", params, true, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An exception while committing yields null as the task's result.
				return null;
			}
		});
		return true;
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		// Other task ids go to the base class.
		if (taskId != NET_REQ_COMMIT) {
			super.onNetFinished(taskId, subId, result);
		} else if (result.code == 0) {
			showToast("发布成功");
			sendBroadcast(new Intent("refresh_dynamic_list"));
			// RESULT_OK tells the caller the post was published.
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(result.msg);
		}
	}
}
