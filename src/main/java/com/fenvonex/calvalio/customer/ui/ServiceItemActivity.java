/*
 * Loads the service item list in one request when created and shows it through
 * ContactDetailSeveseAdapter. The member id is sent only when a user is logged in. A failure code
 * shows the server's message, and other task ids go to the superclass.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.ServList;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The service items a mentor offers (packages, discounts, gifts), with image, price, type and
 * description.
 */
public class ServiceItemActivity extends GDActivity {

	/**
	 * Task id that onNetFinished matches to route this list's result.
	 */
	private static final int NET_REQ_SRV_LIST = 1;

	private ContactDetailSeveseAdapter mAdapter;

	public static Intent getIntent(Context context) {
		return new Intent(context, ServiceItemActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_service_item_list);
		getGDActionBar().setTitle("服务项目");
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new ContactDetailSeveseAdapter(this);
		listView.setAdapter(mAdapter);
		getServiceItems();
	}

	private void getServiceItems() {
		addTask(NET_REQ_SRV_LIST, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult result) {
				Object res = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					if (mApp.mUserInfo != null) {
						params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
					}
					// The content type is named after the ServList class, so renaming that class
					// changes the request; it asks for page 0 with size 0.
					res = mApp.getWebServiceController("demo").listContents(ServList.class.getSimpleName(), 0, 0,
							params, true, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}
		});
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case NET_REQ_SRV_LIST:
			// The list replaces the adapter's data and the view is redrawn. A success without a
			// list body leaves the old rows.
			if (result.code == 0 && result.mContent instanceof List) {
				mAdapter.setData((List<ServList>) result.mContent);
				mAdapter.notifyDataSetChanged();
			} else if (result.code != 0) {
				showToast(result.msg);
			}
			break;
		default:
			super.onNetFinished(taskId, subId, result);
			break;
		}
	}
}
