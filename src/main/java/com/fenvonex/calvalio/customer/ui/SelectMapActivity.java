/*
 * Lets the user confirm or edit an address and coordinates, prefilled from LocationUtil's current
 * location. On OK it checks the coordinates first and the address second, then returns all three
 * as result extras.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bravobex.studio.util.LocationUtil;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

/**
 * 选择位置 (test mode of MyWishActivity): the place of a wish, its address and coordinates,
 * starting from the current location; OK hands back "address", "latitude" and "longitude".
 */
public class SelectMapActivity extends GDActivity {

	private EditText addressEdit;
	private EditText latitudeEdit;
	private EditText longitudeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_select_map);
		setTitle("选择位置");
		LocationUtil location = LocationUtil.getInstance();
		addressEdit = (EditText) findViewById(R.id.select_map_address);
		latitudeEdit = (EditText) findViewById(R.id.select_map_latitude);
		longitudeEdit = (EditText) findViewById(R.id.select_map_longitude);
		addressEdit.setText(location.getAddress());
		latitudeEdit.setText(String.valueOf(location.getLatitude()));
		longitudeEdit.setText(String.valueOf(location.getLongitude()));
		// Only OK is wired here; other ids go to the superclass.
		findViewById(R.id.select_map_ok).setOnClickListener(this);
	}

	@Override
	public synchronized boolean onEvent(int id) {
		if (id != R.id.select_map_ok)
			return super.onEvent(id);
		String latitude = latitudeEdit.getText().toString().trim();
		String longitude = longitudeEdit.getText().toString().trim();
		try {
			// Parsed only to check the format; the trimmed strings are returned, not doubles. No
			// range is checked, so "200" passes.
			Double.parseDouble(latitude);
			Double.parseDouble(longitude);
		} catch (NumberFormatException e) {
			showToast("请输入正确的经纬度");
			return true;
		}
		String address = addressEdit.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			showToast("请输入地址");
			return true;
		}
		Intent data = new Intent();
		data.putExtra("address", address);
		// Latitude and longitude travel as strings, so callers must read them with getStringExtra.
		data.putExtra("latitude", latitude);
		data.putExtra("longitude", longitude);
		setResult(RESULT_OK, data);
		finish();
		return true;
	}
}
