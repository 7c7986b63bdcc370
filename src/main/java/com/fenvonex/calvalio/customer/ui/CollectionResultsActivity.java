/*
 * Shows the result of a collection: getIntent carries an order id, and the commit button opens
 * OrderOfReceiveInfoActivity for that id and closes this screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

public class CollectionResultsActivity extends GDActivity {
	private Button commitBtn;

	private String orderId;

	public static Intent getIntent(Context context, String orderId) {
		Intent intent = new Intent(context, CollectionResultsActivity.class);
		intent.putExtra("orderId", orderId);
		return intent;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.activity_collection_results);
		setTitle("收款结果");

		commitBtn = (Button) findViewById(R.id.commit_btn);
		commitBtn.setOnClickListener(this);

		orderId = getIntent().getStringExtra("orderId");
	}

	public synchronized boolean onEvent(int id) {
		switch (id) {
		case R.id.commit_btn:
			startActivity(OrderOfReceiveInfoActivity.getIntent(this, orderId));
			finish();
			break;
		default:
			break;
		}
		// The base class also receives every id, including commit_btn after finish.
		return super.onEvent(id);
	}

}
