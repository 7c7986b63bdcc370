/*
 * Adapter for set meal rows, each showing a title and its reallyPrice after a yen sign. A recycled
 * row view is reused, and both texts are rewritten on each bind.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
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
 * Rows under the headers of SetMealDetailActivity: set meals (title and price).
 */
public class SetMealAdapter extends BaseAdapter {

	private final Context context;
	private final List<SetMeal> list = new ArrayList<SetMeal>();

	public SetMealAdapter(Context context) {
		this.context = context;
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
		// The position serves as the id, so ids do not stay stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated against the parent but not attached, as AdapterView requires.
			view = LayoutInflater.from(context).inflate(R.layout.vg_set_meal_row, parent, false);
		}
		SetMeal item = getItem(position);
		((TextView) view.findViewById(R.id.set_meal_name)).setText(item.title);
		((TextView) view.findViewById(R.id.set_meal_price)).setText("¥" + item.reallyPrice);
		return view;
	}
}
