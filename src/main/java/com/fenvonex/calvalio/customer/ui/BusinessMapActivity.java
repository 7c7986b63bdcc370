/*
 * Lists businesses near the user in the current city, twenty to a page, through the
 * "listNearByShops" web-service list. It sends the city id and the user's latitude and longitude.
 * A tap on a row opens that business's screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.ShopAddress;
import com.bravobex.studio.util.LocationUtil;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * The businesses near the user in the current city (name and address), in place of a map; a
 * tap opens the business.
 */
public class BusinessMapActivity extends GDListActivity {

	private static final int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("附近商家");
		mAdapter = new AddressListAdapter(this);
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
			params.put("latitude", String.valueOf(LocationUtil.getInstance().getLatitude()));
			params.put("longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));
			// Negative page numbers are clamped to 0. Any exception leaves the result null.
			result = mApp.getWebServiceController("demo").listContents("listNearByShops", pageNo < 0 ? 0 : pageNo,
					pageSize, params, true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object onLoadMore() {
		// The page number is the count of full pages already shown. For example, 40 rows asks for
		// page 2.
		return refreshData(null, mAdapter.getCount() / PAGE_SIZE, PAGE_SIZE);
	}

	@Override
	public Object onRefreshList() {
		return refreshData(null, 0, PAGE_SIZE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ShopAddress shop = (ShopAddress) mAdapter.getItem((int) id);
		// Rows without a shop id are ignored, because the business screen needs one to open.
		if (shop != null && !TextUtils.isEmpty(shop.shopId)) {
			startActivity(BusinessActivity.getIntent(this, shop.shopId));
		}
	}
}
