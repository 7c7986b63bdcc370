/*
 * Shows ShopElement rows with the shop name and a button. Each button carries its row's
 * ShopElement as its tag and calls the listener given to the constructor, which reads the shop
 * from the tag of the clicked view.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ShopElement;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops that answered a wish (WishDetailActivity): the name, and a button (item_imgbtn)
 * tagged with its ShopElement that goes to the caller's listener.
 */
public class ShopListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * One listener serves every row's button, which tells the rows apart only by the tag.
	 */
	private final View.OnClickListener listener;
	/**
	 * Final and created empty; getCount and getView read only this list.
	 */
	private final List<ShopElement> list = new ArrayList<ShopElement>();

	public ShopListAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShopElement getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.vg_shop_list_row, parent, false);
		}
		ShopElement item = getItem(position);
		((TextView) view.findViewById(R.id.shop_name)).setText(item.shopName);
		View button = view.findViewById(R.id.item_imgbtn);
		// The tag is set again on every bind, so a recycled button always points at the shop of
		// its current row.
		button.setTag(item);
		button.setOnClickListener(listener);
		return view;
	}
}
