/*
 * Builds the two segments in code, tags each with its index and sends their clicks to this view.
 * update repaints both segments from mState. The selected segment gets a white background with
 * orange text, and the other gets a clear background with white text. A click reaches the listener
 * only when it changes the state, while setCurrentState repaints without notifying.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-segment switch used as an action bar title (state 0 left, 1 right). setCurrentState only
 * marks a segment; touching the segment that is not current marks it and reports the new state.
 */
public class SwitchView extends LinearLayout implements View.OnClickListener {

	public interface OnSwichChangeListener {
		void onChange(View view, int state);
	}

	private static final int COLOR_SELECTED_BG = 0xFFFFFFFF;
	private static final int COLOR_SELECTED_TEXT = 0xFFFF8000;
	private static final int COLOR_NORMAL_BG = 0x00000000;
	private static final int COLOR_NORMAL_TEXT = 0xFFFFFFFF;

	/**
	 * The index in this array is also the tag set in init and the state value, which onClick
	 * relies on to read a segment's state from its tag.
	 */
	private TextView[] mItems = new TextView[2];
	private int mState = 0;
	private OnSwichChangeListener mListener;

	public SwitchView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		for (int i = 0; i < mItems.length; i++) {
			TextView item = new TextView(context);
			item.setGravity(Gravity.CENTER);
			item.setTextSize(15);
			item.setPadding(30, 10, 30, 10);
			item.setTag(i);
			item.setOnClickListener(this);
			addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			mItems[i] = item;
		}
		update();
	}

	public void setTitle(String left, String right) {
		mItems[0].setText(left);
		mItems[1].setText(right);
	}

	public void setCurrentState(int state) {
		// Any value other than 1 becomes 0, so mState always indexes the two-element array; for
		// example, 5 selects the left segment.
		mState = state == 1 ? 1 : 0;
		update();
	}

	public void setOnChangeListener(OnSwichChangeListener listener) {
		mListener = listener;
	}

	private void update() {
		for (int i = 0; i < mItems.length; i++) {
			boolean selected = i == mState;
			mItems[i].setSelected(selected);
			mItems[i].setBackgroundColor(selected ? COLOR_SELECTED_BG : COLOR_NORMAL_BG);
			mItems[i].setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_NORMAL_TEXT);
		}
	}

	@Override
	public void onClick(View v) {
		int state = (Integer) v.getTag();
		if (state == mState) {
			return;
		}
		mState = state;
		update();
		if (mListener != null) {
			mListener.onChange(this, state);
		}
	}
}
