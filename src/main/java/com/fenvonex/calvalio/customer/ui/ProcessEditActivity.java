/*
 * Collects a party's title, content, address and start time. When the action bar's commit item is
 * tapped, it sends them as "ProcessEdit" to the "demo" web service. Title and content must be
 * non-empty after trimming, while address and time may be empty. On a zero result code it shows a
 * toast, sets RESULT_OK and finishes; otherwise it shows the server message and keeps the form.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.parser.ContentListParser;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

/**
 * Publishes a party: title, content, place and start time. On success the screen closes with
 * RESULT_OK.
 */
public class ProcessEditActivity extends GDActivity {

	private static final int NET_REQ_COMMIT = 1;

	private EditText etTitle, etContent, etAddress, etTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_process_edit);
		setTitle("发布聚会");
		addActionBarItem("发布", R.id.commit);
		etTitle = (EditText) findViewById(R.id.et_title);
		etContent = (EditText) findViewById(R.id.et_content);
		etAddress = (EditText) findViewById(R.id.et_address);
		etTime = (EditText) findViewById(R.id.et_time);
	}

	@Override
	public boolean onEvent(int id) {
		if (id != R.id.commit) {
			return super.onEvent(id);
		}
		// The fields are read and trimmed here and captured as finals, so the runner sends what
		// was on screen at the tap.
		final String title = etTitle.getText().toString().trim();
		final String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			showToast("请填写标题和内容");
			return true;
		}
		// Address and time are not checked; empty values are sent as empty strings.
		final String address = etAddress.getText().toString().trim();
		final String time = etTime.getText().toString().trim();
		addTask(NET_REQ_COMMIT, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("title", title);
					params.put("content", content);
					params.put("address", address);
					params.put("startTime", time);
					// The reply carries nothing the screen reads; the list parser just reports success.
					return mApp.getWebServiceController("demo").commit("ProcessEdit", params, true,
							new ContentListParser());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
		// The event is consumed whether or not a request was queued.
		return true;
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		if (taskId != NET_REQ_COMMIT) {
			super.onNetFinished(taskId, subId, result);
		} else if (result.code == 0) {
			showToast("发布成功");
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(result.msg);
		}
	}
}
