package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrira.base.data.Content;
import com.fenvonex.calvalio.customer.data.Filter;
import com.fenvonex.calvalio.customer.data.FilterContent;

import java.util.List;

/**
 * A row of tabs, one per choice of the first Filter (with choices) in the list given to
 * setFilters. Picking a tab, by touch or by setCurrentItem, marks it, stores its vid as that
 * filter's vid and hands the whole filter list to the listener (which reloads with it).
 */
public class FilterView extends LinearLayout implements View.OnClickListener {

	public interface onChangeListener {
		void onChange(List<Content> filters);
	}

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFFFF8000;

	private List<Content> mFilters;
	private Filter mFilter;
	private int mCurrent = -1;
	private onChangeListener mListener;

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnChangeListener(onChangeListener listener) {
		mListener = listener;
	}

	public void setFilters(List<Content> filters) {
		mFilters = filters;
		mFilter = null;
		mCurrent = -1;
		removeAllViews();
		if (filters == null) {
			return;
		}
		for (Content c : filters) {
			if (c instanceof Filter && ((Filter) c).content != null && !((Filter) c).content.isEmpty()) {
				mFilter = (Filter) c;
				break;
			}
		}
		if (mFilter == null) {
			return;
		}
		for (int i = 0; i < mFilter.content.size(); i++) {
			FilterContent item = mFilter.content.get(i);
			TextView tab = new TextView(getContext());
			tab.setText(TextUtils.isEmpty(item.value) ? item.tag : item.value);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setTextColor(COLOR_NORMAL);
			tab.setPadding(0, 24, 0, 24);
			tab.setTag(i);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (item.vid == mFilter.vid) {
				mCurrent = i;
			}
		}
		updateTabs();
	}

	/**
	 * Picks the tab at index (from 0) and reports the change. Out-of-range indexes are ignored.
	 */
	public void setCurrentItem(int index) {
		if (mFilter == null || index < 0 || index >= mFilter.content.size()) {
			return;
		}
		mCurrent = index;
		mFilter.vid = mFilter.content.get(index).vid;
		updateTabs();
		if (mListener != null) {
			mListener.onChange(mFilters);
		}
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(i == mCurrent);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == mCurrent ? COLOR_SELECTED : COLOR_NORMAL);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index != mCurrent) {
			setCurrentItem(index);
		}
	}
}
