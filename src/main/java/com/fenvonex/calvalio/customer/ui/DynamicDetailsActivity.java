/*
 * Fetches a single dynamic by its id and shows it with the same DynamicListItem used in the lists,
 * placed in a container. The request runs as task NET_REQ_DETAIL, and onNetFinished adds the row
 * or shows the server message.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.fenvonex.calvalio.customer.data.Dynamic;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

/**
 * One dynamic, fetched by its id (extra "dynamicId"): the poster, text, place, time and its
 * praise and review counts.
 */
public class DynamicDetailsActivity extends GDActivity {

	private static final int NET_REQ_DETAIL = 1;

	private int mDynamicId;
	private LinearLayout mContainer;

	/**
	 * The intent carries only the dynamic id, which onCreate reads back; it defaults to 0 when
	 * absent.
	 */
	public static Intent getIntent(Context context, int dynamicId, int type) {
		Intent intent = new Intent(context, DynamicDetailsActivity.class);
		intent.putExtra("dynamicId", dynamicId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_dynamic_details);
		getGDActionBar().setTitle("动态详情");
		mContainer = (LinearLayout) findViewById(R.id.container);
		mDynamicId = getIntent().getIntExtra("dynamicId", 0);
		getDetail();
	}

	private void getDetail() {
		addTask(NET_REQ_DETAIL, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult result) {
				Object res = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("dynamicId", String.valueOf(mDynamicId));
					// currentMemberId is sent only when a user is logged in.
					if (mApp.mUserInfo != null) {
						params.put("currentMemberId", String.valueOf(mApp.mUserInfo.memberId));
					}
					// The content type is the class's simple name, "Dynamic", and the id is also
					// in params.
					res = mApp.getWebServiceController("demo").getContent(Dynamic.class.getSimpleName(), mDynamicId,
							params, false, null);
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
		case NET_REQ_DETAIL:
			// The row is built only for a success code together with a Dynamic payload; any other
			// reply shows result.msg.
			if (result.code == 0 && result.mContent instanceof Dynamic) {
				DynamicListItem item = new DynamicListItem(this, new ImageWrapper(this));
				item.bind(this, result.mContent);
				// Any earlier view is cleared first, so a repeated result replaces the row instead
				// of stacking a second one.
				mContainer.removeAllViews();
				mContainer.addView(item);
			} else {
				showToast(result.msg);
			}
			break;
		default:
			// Results of other task ids go to the base class.
			super.onNetFinished(taskId, subId, result);
			break;
		}
	}
}
