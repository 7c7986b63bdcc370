/*
 * Lists the logged-in member's reservations ten at a time from offset 0. It reloads that first
 * page whenever something may have changed it: a config key starting with "xorder", a RESULT_OK
 * from OrderPayAcitivity, or a successful cancel (995) or delete (898) started by
 * OrderOfReserveListAdapter. Rows open OrderOfReserveInfoActivity with the order's id.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.ResponseResult;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * 我的订单, the customer's side of OrderOfReceiveListNewActivity: the reservations the user sent
 * (OrderOfReserve by memberId), opened in OrderOfReserveInfoActivity, with the row actions of
 * OrderOfReserveListAdapter. The list reloads on return from payment and on an order push.
 */
public class OrderOfReserveListNewActivity extends GDListActivity {

	private SharedPreferences.OnSharedPreferenceChangeListener listener;

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required when the caller's context is not an Activity, such as a
	 * receiver. Pass true in that case.
	 */
	public static Intent getIntent(Context context, boolean isNewTask) {
		Intent i = new Intent(context, OrderOfReserveListNewActivity.class);
		if (isNewTask) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的订单");
		Config.getInstance().clearOrder(500);
		mAdapter = new OrderOfReserveListAdapter(this);
		setListAdapter(mAdapter);
		setEmptyView(3);
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// The listener fires for any key in the config preferences; only keys starting
				// with "xorder" trigger a reload.
				if (key.startsWith("xorder")) {
					refreshDataAsync("1", 0, 10);
				}
			}
		};
		Config.getInstance().registerConfigChangeListener(listener);
		refreshDataAsync("1", 0, 10);
	}

	@Override
	public Object refreshData(String type, int offset, int size) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The type argument, "1" in every call here, is not sent. Without a logged-in user the
			// NullPointerException is caught below and null is returned.
			params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
			return mApp.getWebServiceController("demo").listContents(
					OrderOfReserve.class.getSimpleName(), offset, size, params, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// List positions count header views, so subtracting them gives the adapter index;
		// positions on headers or past the end are ignored. Example: with one header, position 3
		// is row 2.
		int index = position - l.getHeaderViewsCount();
		if (index < 0 || index >= mAdapter.getCount())
			return;
		OrderOfReserve order = (OrderOfReserve) mAdapter.getItem(index);
		startActivity(OrderOfReserveInfoActivity.getIntent(this, order.orderId));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When onActivityResultInner returns true, the result is not looked at further.
		if (onActivityResultInner(requestCode, resultCode, data)) {
			return;
		}
		if (requestCode == OrderPayAcitivity.ACTIVITY_PAY && resultCode == RESULT_OK) {
			refreshDataAsync("1", 0, 10);
		}
	}

	@Override
	public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		// 995 and 898 are the cancel and delete task ids queued by OrderOfReserveListAdapter; each
		// reloads the first page on success or shows the server message.
		case 995:
			if (result.code == 0) {
				refreshDataAsync("1", 0, 10);
			} else {
				showToast(result.msg);
			}
			break;
		case 898:
			if (result.code == 0) {
				refreshDataAsync("1", 0, 10);
			} else {
				showToast(result.msg);
			}
			break;
		default:
			super.onNetFinished(taskId, subId, result);
			break;
		}
	}
}
