package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Three tabs over an order list. Picking a tab, by touch or by setState, marks it and reports
 * its type (1, 2 or 3, left to right) to the listener.
 */
public class OrderListFilterView extends LinearLayout implements View.OnClickListener {

	public interface OnOrderListFilterViewListener {
		void onOrderListFilterView(int type);
	}

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFFFF8000;

	private TextView[] mTabs = new TextView[3];
	private OnOrderListFilterViewListener mListener;

	public OrderListFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		for (int i = 0; i < mTabs.length; i++) {
			TextView tab = new TextView(context);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setTextColor(COLOR_NORMAL);
			tab.setPadding(0, 24, 0, 24);
			tab.setTag(i + 1);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mTabs[i] = tab;
		}
	}

	/**
	 * Titles of the three tabs.
	 */
	public void setData(String first, String second, String third) {
		mTabs[0].setText(first);
		mTabs[1].setText(second);
		mTabs[2].setText(third);
	}

	public void setOnOrderListFilterViewListener(OnOrderListFilterViewListener listener) {
		mListener = listener;
	}

	/**
	 * Marks the tab whose flag is true (the first one if several are) and reports its type.
	 */
	public void setState(boolean first, boolean second, boolean third) {
		int type = first ? 1 : second ? 2 : third ? 3 : 0;
		for (int i = 0; i < mTabs.length; i++) {
			boolean selected = i + 1 == type;
			mTabs[i].setSelected(selected);
			mTabs[i].setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
		if (type != 0 && mListener != null) {
			mListener.onOrderListFilterView(type);
		}
	}

	@Override
	public void onClick(View v) {
		int type = (Integer) v.getTag();
		setState(type == 1, type == 2, type == 3);
	}
}
