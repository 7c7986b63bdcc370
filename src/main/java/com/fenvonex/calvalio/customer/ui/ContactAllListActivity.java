/*
 * Lists people near the user's current city, page by page, from the "personnearby" content type,
 * with any extra filters added by addFilters.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

public class ContactAllListActivity extends ContactListActivity implements View.OnClickListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getGDActionBar().setTitle("附近的人");
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cityId", String.valueOf(mApp.mCity.areaId));
			addFilters(params);
			result = mApp.getWebServiceController("demo").listContents("personnearby", pageNo, pageSize, params,
					false, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

}
