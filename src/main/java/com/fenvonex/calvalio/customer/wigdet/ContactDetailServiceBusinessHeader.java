/*
 * Lists a contact's businesses in a NoScrollListView fed by an adapter, and opens the business
 * page for a tapped row. setData hides the whole business block for a null or empty list and
 * otherwise hands the list to the adapter. A row tap looks up the Business by position through the
 * adapter and starts BusinessActivity with that business's shopId as a string.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.ui.BusinessActivity;
import com.fenvonex.calvalio.customer.ui.adapter.ContactDetailServiceBusinessHeaderAdapter;
import com.calvalio.weik.mobile.R;

import java.util.List;

public class ContactDetailServiceBusinessHeader extends LinearLayout
		implements AdapterView.OnItemClickListener {

	private Context context;
	private View view;
	private NoScrollListView mListView;
	private ContactDetailServiceBusinessHeaderAdapter mAdapter;
	private LinearLayout businessContainer;

	public ContactDetailServiceBusinessHeader(Context context) {
		super(context);
		init(context);
	}

	public ContactDetailServiceBusinessHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContactDetailServiceBusinessHeader(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.contact_detail_service_business_header, this);
		businessContainer = (LinearLayout) view
				.findViewById(R.id.business_container);
		mListView = (NoScrollListView) view.findViewById(R.id.listView);
		mAdapter = new ContactDetailServiceBusinessHeaderAdapter(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * For a null or empty list the adapter is never called, so it still holds its earlier data
	 * while the block is hidden.
	 */
	public void setData(List<Business> list) {
		if (list != null && list.size() > 0) {
			businessContainer.setVisibility(View.VISIBLE);
			mAdapter.setData(list);
		} else {
			businessContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Business business = mAdapter.getItem(position);
		context.startActivity(BusinessActivity.getIntent(context,
				String.valueOf(business.shopId)));
	}
}
