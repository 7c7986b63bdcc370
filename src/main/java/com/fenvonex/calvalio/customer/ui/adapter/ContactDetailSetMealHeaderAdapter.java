/*
 * Shows each SetMeal as a vg_contact_set_meal_item row with title, shop name and price. Unlike the
 * other header adapter, setData only swaps the list, so the caller must refresh the view
 * afterwards.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.SetMeal;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of set meals (ContactDetailSetMealHeader and SetMealActivity): title, shop and price.
 */
public class ContactDetailSetMealHeaderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list, so getCount is 0 until setData is given a non-null list.
	 */
	private List<SetMeal> list;

	public ContactDetailSetMealHeaderAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<SetMeal>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SetMeal getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vg_contact_set_meal_item, parent, false);
		}
		SetMeal item = getItem(position);
		((TextView) convertView.findViewById(R.id.set_meal_name)).setText(item.title);
		String shopName = item.shopsName;
		// shopsName wins; only when it is empty and a shop object is attached is that shop's name
		// used instead.
		if (TextUtils.isEmpty(shopName) && item.shop != null) {
			shopName = item.shop.name;
		}
		((TextView) convertView.findViewById(R.id.shop_name)).setText(shopName);
		((TextView) convertView.findViewById(R.id.price)).setText("¥" + item.reallyPrice);
		return convertView;
	}

	/**
	 * The list is used as given; a null list is ignored. Callers call notifyDataSetChanged.
	 */
	public void setData(List<SetMeal> data) {
		if (data != null) {
			// No notifyDataSetChanged here, so the rows keep the old data until the caller
			// refreshes.
			list = data;
		}
	}
}
