/*
 * Builds a centred vertical placeholder from a spinner above a grey text line and maps an int
 * state to what they show. It starts in state 0, which is blank.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Placeholder shown where a list or page has nothing to show yet. States (setEmptyView):
 * 1 not open yet, 2 no data, 3 loading, 4 loading failed; anything else hides the text.
 */
public class EmptyView extends LinearLayout {

	private ProgressBar mProgress;
	private TextView mText;

	public EmptyView(Context context) {
		super(context);
		init(context);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setTextColor(0xFF999999);
		mText.setTextSize(15);
		// Padding and text size here are raw numbers, not converted from dp.
		mText.setPadding(0, 20, 0, 20);
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// State 0 falls to the default branch, so a new view shows empty text and no spinner.
		setEmptyView(0);
	}

	public void setEmptyView(int state) {
		// Only state 3, loading, shows the spinner; every other value, unknown ones included,
		// hides it.
		mProgress.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
		switch (state) {
		case 1:
			mText.setText("敬请期待");
			break;
		case 2:
			mText.setText("暂无数据");
			break;
		case 3:
			mText.setText("正在加载...");
			break;
		case 4:
			mText.setText("加载失败");
			break;
		// Any state outside 1 to 4 blanks the text but leaves the view itself visible.
		default:
			mText.setText("");
			break;
		}
	}
}
