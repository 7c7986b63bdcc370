/*
 * Lists the goods of the current city with paged loading. refreshData asks the web service for
 * Merchandise contents filtered by cityId, and both refresh and load-more call it with a page
 * number computed from the adapter's size.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.Merchandise;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * The goods on sale in the current city, paged by 10; a tap opens the goods.
 */
public class MerchandiseListActivity extends GDListActivity {

	private static final int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("商城");
		mAdapter = new BaseListAdapter(this) {
			@Override
			public BaseListItem newView(Context context, ViewGroup parent, Object content) {
				// Each row is inflated from vg_merchandise_item, whose root is a
				// MerchandiseListItem, which is why the cast holds.
				return (BaseListItem) mFactory.inflate(R.layout.vg_merchandise_item, null, false);
			}
		};
		setListAdapter(mAdapter);
		setEmptyView(3);
		refreshDataAsync(null, 0, PAGE_SIZE);
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cityId", mApp.mCity.areaId);
			// A negative page number is clamped to 0, and any exception yields null.
			result = mApp.getWebServiceController("demo").listContents(Merchandise.class.getSimpleName(),
					pageNo < 0 ? 0 : pageNo, pageSize, params, true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object onLoadMore() {
		// The next page is the number of whole pages already loaded, so 25 items give 25 / 10 = 2.
		return refreshData(null, mAdapter.getCount() / PAGE_SIZE, PAGE_SIZE);
	}

	@Override
	public Object onRefreshList() {
		return refreshData(null, 0, PAGE_SIZE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The id is used as the adapter index, and a null item does nothing.
		Merchandise content = (Merchandise) mAdapter.getItem((int) id);
		if (content != null) {
			MerchandiseDetailActivity.startDetailActivity(this, content);
		}
	}
}
