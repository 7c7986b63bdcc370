/*
 * Renders each Business in the list as a BaseListItem inflated from list_item_shop, with one
 * ImageWrapper shared by every row for its images. setData swaps in the caller's list and
 * refreshes, and getView reuses any convert view that is already a BaseListItem and binds the
 * row's business to it.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the businesses a mentor serves (ContactDetailServiceBusinessHeader), one business row
 * (list_item_shop) each.
 */
public class ContactDetailServiceBusinessHeaderAdapter extends BaseAdapter {

	private Context context;
	private List<Business> list;
	/**
	 * Made once in the constructor and handed to each newly inflated row, so all rows share it.
	 */
	private ImageWrapper mImageWrapper;

	public ContactDetailServiceBusinessHeaderAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<Business>();
		mImageWrapper = new ImageWrapper(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Business getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseListItem item;
		// The instanceof test also covers a null convert view, which then takes the inflate
		// branch.
		if (convertView instanceof BaseListItem) {
			item = (BaseListItem) convertView;
		} else {
			item = (BaseListItem) LayoutInflater.from(context).inflate(R.layout.list_item_shop, parent, false);
			// Only new rows get the wrapper; recycled rows already hold it.
			item.setAdapter(mImageWrapper);
		}
		// Every call binds again, so a recycled row always shows the business at its current
		// position.
		item.bind(context, getItem(position));
		return item;
	}

	/**
	 * The list is used as given; a null list is ignored. Refreshes the rows.
	 */
	public void setData(List<Business> data) {
		if (data != null) {
			// The caller's list object itself is kept, not a copy, so later changes to it show
			// after the next notifyDataSetChanged.
			list = data;
			notifyDataSetChanged();
		}
	}
}
