/*
 * getInstance builds the whole popup in code: a dimmed full-screen FrameLayout with a white panel
 * at the bottom holding a title, six boxes and a 3-by-4 key grid. Key presses go to onClick, which
 * edits mPassword and redraws the boxes from its length. The typed digits stay in mPassword
 * between shows, so setData clears them before reuse. show only displays the popup when the
 * context is an Activity.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.utils.DensityUtil;
import com.calvalio.weik.mobile.R;

/**
 * Wallet payment password pad shown over the screen: six boxes, one dot per digit entered, and a
 * digit pad. The sixth digit closes the popup and hands the whole password to the listener;
 * the close key or a touch outside the pad closes it without a password.
 */
public class WithdrawalsPopu extends PopupWindow implements View.OnClickListener {

	private static final int LENGTH = 6;
	private static final String KEY_CLOSE = "关闭";
	private static final String KEY_DELETE = "删除";
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			KEY_CLOSE, "0", KEY_DELETE };

	public interface OnWithdrawalsClickListener {
		void onWithdrawalsClick(String passWord);
	}

	private Context mContext;
	private OnWithdrawalsClickListener mListener;
	/**
	 * Box i shows a dot while the password holds more than i characters.
	 */
	private TextView[] mBoxes = new TextView[LENGTH];
	private StringBuilder mPassword = new StringBuilder();

	private WithdrawalsPopu(View contentView) {
		// The last argument makes the popup focusable, so it takes input while it is open.
		super(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	}

	public static WithdrawalsPopu getInstance(Context context, OnWithdrawalsClickListener listener) {
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(0x80000000);
		final WithdrawalsPopu popu = new WithdrawalsPopu(root);
		popu.mContext = context;
		popu.mListener = listener;
		View panel = popu.buildPanel(context);
		root.addView(panel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// A press landing on the dim backdrop closes the popup without calling the listener, and
		// returning true consumes the whole gesture.
		root.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					popu.dismiss();
				}
				return true;
			}
		});
		// The panel swallows touches on its own area so they never reach the backdrop's listener
		// and close the popup; its key buttons still receive their clicks.
		panel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The background drawable is fully transparent, so only root's dim colour shows around the
		// panel.
		popu.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popu.setAnimationStyle(R.style.popupAnimation);
		return popu;
	}

	private View buildPanel(Context context) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xFFFFFFFF);
		int pad = DensityUtil.dip2px(context, 12);

		TextView title = new TextView(context);
		title.setText("请输入支付密码");
		title.setTextSize(17);
		title.setTextColor(0xFF333333);
		title.setGravity(Gravity.CENTER);
		title.setPadding(pad, pad, pad, pad);
		panel.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout boxes = new LinearLayout(context);
		boxes.setOrientation(LinearLayout.HORIZONTAL);
		boxes.setPadding(pad, 0, pad, pad);
		int boxHeight = DensityUtil.dip2px(context, 44);
		int gap = DensityUtil.dip2px(context, 1);
		for (int i = 0; i < LENGTH; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextSize(22);
			box.setTextColor(0xFF333333);
			box.setBackgroundColor(0xFFEEEEEE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, boxHeight, 1);
			lp.leftMargin = gap;
			lp.rightMargin = gap;
			boxes.addView(box, lp);
			mBoxes[i] = box;
		}
		panel.addView(boxes, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout row = null;
		// A new row starts at every index divisible by 3, so the twelve KEYS form four rows with
		// close, 0 and delete last.
		for (int i = 0; i < KEYS.length; i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				panel.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			Button key = new Button(context);
			key.setText(KEYS[i]);
			key.setTag(KEYS[i]);
			key.setTextSize(20);
			key.setOnClickListener(this);
			// Zero width with weight 1 splits each row into equal thirds.
			row.addView(key, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		return panel;
	}

	/**
	 * Clears what was typed, so the pad opens empty.
	 */
	public void setData() {
		mPassword.setLength(0);
		updateBoxes();
	}

	public void show() {
		// The popup is anchored to the decor view at the bottom; with a non-Activity context this
		// call does nothing.
		if (mContext instanceof Activity) {
			showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	private void updateBoxes() {
		for (int i = 0; i < LENGTH; i++) {
			mBoxes[i].setText(i < mPassword.length() ? "●" : "");
		}
	}

	@Override
	public void onClick(View v) {
		String key = (String) v.getTag();
		if (KEY_CLOSE.equals(key)) {
			dismiss();
		} else if (KEY_DELETE.equals(key)) {
			// Delete on an empty password is ignored.
			if (mPassword.length() > 0) {
				mPassword.deleteCharAt(mPassword.length() - 1);
				updateBoxes();
			}
		} else if (mPassword.length() < LENGTH) {
			mPassword.append(key);
			updateBoxes();
			if (mPassword.length() == LENGTH) {
				// The string is taken before dismiss and handed over only when the sixth digit
				// lands. mPassword keeps all six digits until setData clears it.
				String password = mPassword.toString();
				dismiss();
				if (mListener != null) {
					mListener.onWithdrawalsClick(password);
				}
			}
		}
	}
}
