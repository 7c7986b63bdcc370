package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.bravobex.studio.util.LocationUtil;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

/**
 * The way to a place: from the user's location to the "lat"/"lng" extras (strings). Without a
 * map, it shows both ends.
 */
public class RoutePlanActivity extends GDActivity {

	public static final String EXTRA_LAT = "lat";
	public static final String EXTRA_LNG = "lng";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_route_plan);
		setTitle("路线");

		LocationUtil location = LocationUtil.getInstance();
		((TextView) findViewById(R.id.route_from)).setText("起点: " + location.getAddress() + " ("
				+ location.getLatitude() + ", " + location.getLongitude() + ")");
		((TextView) findViewById(R.id.route_to)).setText("终点: (" + getIntent().getStringExtra(EXTRA_LAT) + ", "
				+ getIntent().getStringExtra(EXTRA_LNG) + ")");
	}
}
