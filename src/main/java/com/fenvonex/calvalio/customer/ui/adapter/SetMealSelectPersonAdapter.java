/*
 * Lists Contact rows with logo and nickname and marks the row at selectIndex as chosen. getData
 * hands out the adapter's own list for callers to fill, and setSelectIndex only stores the index,
 * so callers call notifyDataSetChanged after either one. One ImageWrapper loads every row's logo.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The mentors of a shop to buy a set meal with (SetMealSelectPersonActivity): logo, name and
 * a mark on the selected one (setSelectIndex).
 */
public class SetMealSelectPersonAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Final and filled only through getData, so it is never null.
	 */
	private final List<Contact> list = new ArrayList<Contact>();
	private final ImageWrapper mImageWrapper;
	/**
	 * -1 matches no position, so no row is marked until an index is set.
	 */
	private int selectIndex = -1;

	public SetMealSelectPersonAdapter(Context context) {
		this.context = context;
		mImageWrapper = new ImageWrapper(context);
	}

	public List<Contact> getData() {
		// The live list, not a copy; changes made through it show after the next
		// notifyDataSetChanged.
		return list;
	}

	public void setSelectIndex(int index) {
		// Does not refresh; the new mark shows only after notifyDataSetChanged.
		selectIndex = index;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Contact getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.vg_set_meal_select_person_row,
					parent, false);
		}
		Contact item = getItem(position);
		// The default person logo is passed as the image to use for the row when memberLogo gives
		// none.
		mImageWrapper.displayImage(item.memberLogo, (ImageView) view.findViewById(R.id.user_logo),
				mImageWrapper.getDefaultPersonLogo(context), null);
		((TextView) view.findViewById(R.id.user_name)).setText(item.nickName);
		// Both the selected state and the text are set on every bind, so a recycled row cannot
		// keep an earlier row's mark.
		view.findViewById(R.id.select_btn).setSelected(position == selectIndex);
		((TextView) view.findViewById(R.id.select_btn)).setText(position == selectIndex ? "已选择" : "");
		return view;
	}
}
