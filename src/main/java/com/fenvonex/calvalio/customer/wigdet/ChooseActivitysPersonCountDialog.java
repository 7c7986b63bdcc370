package com.fenvonex.calvalio.customer.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

/**
 * Bottom picker for how many people join an activity (1 to MAX_COUNT). It opens on the number
 * found in the given text. Commit hands the chosen number, as text, to the listener, which
 * closes the dialog; back just closes it.
 */
public class ChooseActivitysPersonCountDialog extends Dialog {

	private static final int MAX_COUNT = 100;

	public interface OnCommitPersonCountListener {
		void onCommit(DialogInterface dialog, String people);
	}

	private NumberPicker mPicker;
	private OnCommitPersonCountListener mListener;

	public ChooseActivitysPersonCountDialog(Context context, String current) {
		super(context, R.style.action_sheet_no_animation);
		setContentView(R.layout.choose_person_count_dialog);
		mPicker = (NumberPicker) findViewById(R.id.person_count_picker);
		mPicker.setMinValue(1);
		mPicker.setMaxValue(MAX_COUNT);
		mPicker.setWrapSelectorWheel(false);
		mPicker.setValue(parseCount(current));

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCommit(ChooseActivitysPersonCountDialog.this, String.valueOf(mPicker.getValue()));
				} else {
					dismiss();
				}
			}
		});

		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
	}

	/**
	 * The first run of digits in text, kept within 1..MAX_COUNT; 1 when there is none.
	 */
	private static int parseCount(String text) {
		int value = 0;
		boolean found = false;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c >= '0' && c <= '9') {
					found = true;
					value = Math.min(value * 10 + (c - '0'), MAX_COUNT);
				} else if (found) {
					break;
				}
			}
		}
		return Math.max(1, Math.min(value, MAX_COUNT));
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	public void setOnCommitPersonCountListener(OnCommitPersonCountListener listener) {
		mListener = listener;
	}
}
