/*
 * Lists Business records as rows of vg_mentor_apply_message_item, one shop name per row. setData
 * swaps in the backing list, which is kept as given rather than copied, and getItem returns
 * entries from that list.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Business;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the shops a mentor applicant serves, one shop name each.
 */
public class MentorApplyMessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the caller's list after setData, so the caller's later changes show on the next
	 * notifyDataSetChanged.
	 */
	private List<Business> list;

	public MentorApplyMessageAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<Business>();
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
		// A new row is inflated only when no recycled view is offered; a reused row's name is
		// always overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vg_mentor_apply_message_item, parent, false);
		}
		// shopsName is preferred; when it is null or empty the row falls back to name, and a null
		// name shows as empty text.
		Business item = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(
				TextUtils.isEmpty(item.shopsName) ? item.name : item.shopsName);
		return convertView;
	}

	/**
	 * A null list empties the adapter. Callers call notifyDataSetChanged afterwards.
	 */
	public void setData(List<Business> data) {
		// Until setData is called, the adapter holds the empty list created in the constructor.
		list = data == null ? new ArrayList<Business>() : data;
	}
}
