package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.Dynamic;

import java.util.HashMap;

import greendroid.app.GDListActivity;

/**
 * The dynamics of one member ("memberId", the logged-in user when absent), paged. Extras: "type"
 * 3 lists all of them, 5 the favourable ones (dynamic type 1); "srv_type" (2 discount, 3 gift)
 * lists the dynamics of that type instead. A tap opens the dynamic.
 */
public class DynamicListActivity extends GDListActivity {

	public static final int PAGE_SIZE = 10;

	private int mType;
	private int mSrvType;
	private int mMemberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
		mSrvType = getIntent().getIntExtra("srv_type", 0);
		mMemberId = getIntent().getIntExtra(EXTRA_MEMBER_ID, 0);
		if (mMemberId <= 0 && mApp.mUserInfo != null) {
			mMemberId = mApp.mUserInfo.memberId;
		}
		String title = "动态";
		if (mSrvType == 2) {
			title = "折扣";
		} else if (mSrvType == 3) {
			title = "赠送";
		} else if (mType == 5) {
			title = "限时优惠";
		}
		getGDActionBar().setTitle(title);

		mAdapter = new DynamicAdapter(this);
		setListAdapter(mAdapter);
		refreshDataAsync(null, 0, PAGE_SIZE);
	}

	/**
	 * The dynamic type sent: the srv_type when given, 1 for list type 5, else none (all).
	 */
	private String dynamicType() {
		if (mSrvType > 0) {
			return String.valueOf(mSrvType);
		}
		return mType == 5 ? "1" : "";
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("memberId", String.valueOf(mMemberId));
			params.put("type", dynamicType());
			if (mApp.mUserInfo != null) {
				params.put("currentMemberId", String.valueOf(mApp.mUserInfo.memberId));
			}
			result = mApp.getWebServiceController("demo").listContents(Dynamic.class.getSimpleName(), pageNo,
					pageSize, params, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object onLoadMore() {
		return refreshData(null, mAdapter.getCount() / PAGE_SIZE, PAGE_SIZE);
	}

	@Override
	public Object onRefreshList() {
		return refreshData(null, 0, PAGE_SIZE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (id < 0 || id >= mAdapter.getCount()) {
			return;
		}
		Dynamic dynamic = (Dynamic) mAdapter.getItem((int) id);
		startActivity(DynamicDetailsActivity.getIntent(this, dynamic.dynamicId, dynamic.type));
	}
}
