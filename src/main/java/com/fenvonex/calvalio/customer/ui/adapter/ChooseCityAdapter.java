package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrira.base.data.Content;
import com.fenvonex.calvalio.customer.data.City;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Open-city list of ChooseCityActivity: one row (city_textview) a city, showing its name.
 * fliter keeps the cities whose name holds the typed text; an empty text shows them all again.
 */
public class ChooseCityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Content> mAllItems = new ArrayList<Content>();
	private List<Content> mItems = new ArrayList<Content>();
	private String mFilter = "";

	public ChooseCityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Adds the cities to the list, then applies the current filter again.
	 */
	public void addItems(List<Content> items) {
		if (items != null) {
			mAllItems.addAll(items);
		}
		fliter(mFilter);
	}

	public void fliter(String text) {
		mFilter = text == null ? "" : text.trim();
		mItems = new ArrayList<Content>();
		for (Content content : mAllItems) {
			City city = (City) content;
			if (TextUtils.isEmpty(mFilter)
					|| (city.areaName != null && city.areaName.contains(mFilter))) {
				mItems.add(content);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.city_textview, parent, false);
		}
		City city = (City) mItems.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(city.areaName);
		return convertView;
	}
}
