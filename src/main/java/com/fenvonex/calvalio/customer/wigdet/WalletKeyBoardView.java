package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Digit pad for a wallet password. It types into the field given to setData: a digit is
 * handed to the listener (which appends it) while the field holds fewer than MAX_LENGTH
 * characters; delete asks the listener to drop the last one; "完成" hides the pad. The pad
 * starts hidden; its screen shows it when a password field is tapped.
 */
public class WalletKeyBoardView extends LinearLayout implements View.OnClickListener {

	public static final int MAX_LENGTH = 6;

	private static final String KEY_DONE = "完成";
	private static final String KEY_DELETE = "删除";
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			KEY_DONE, "0", KEY_DELETE };

	public interface OnWalletKeyBoardListener {
		void onItemDeleteClicked(TextView v);

		void onItemImputClicked(TextView v, String str);
	}

	private TextView mTarget;
	private OnWalletKeyBoardListener mListener;

	public WalletKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFDDDDDD);
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			Button key = new Button(context);
			key.setText(KEYS[i]);
			key.setTag(KEYS[i]);
			key.setTextSize(20);
			key.setGravity(Gravity.CENTER);
			key.setOnClickListener(this);
			row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setVisibility(View.GONE);
	}

	/**
	 * The field the next keys go to.
	 */
	public void setData(TextView target) {
		mTarget = target;
	}

	public void setOnWalletKeyBoardListener(OnWalletKeyBoardListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		String key = (String) v.getTag();
		if (KEY_DONE.equals(key)) {
			hide();
			return;
		}
		if (mTarget == null || mListener == null) {
			return;
		}
		if (KEY_DELETE.equals(key)) {
			mListener.onItemDeleteClicked(mTarget);
		} else if (mTarget.getText().length() < MAX_LENGTH) {
			mListener.onItemImputClicked(mTarget, key);
		}
	}

	private void hide() {
		clearAnimation();
		setVisibility(View.GONE);
	}
}
