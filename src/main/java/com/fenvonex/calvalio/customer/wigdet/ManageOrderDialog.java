package com.fenvonex.calvalio.customer.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

/**
 * Asks for one value while handling an order (room number, amount spent): a title, an input
 * with its unit, an optional check box (e.g. paid in cash) and an optional note. Both buttons
 * are handed to the listener with the input and the check box state. Cancel always closes the
 * dialog; OK closes it only when something was entered, so the caller's prompt for an empty
 * input leaves it open for another try.
 */
public class ManageOrderDialog extends Dialog implements View.OnClickListener {

	public interface OnManageOrderClickListener {
		void onManageOrderClick(View view, EditText editText, boolean isChecked);
	}

	private EditText mInput;
	private CheckBox mCheck;
	private OnManageOrderClickListener mListener;

	/**
	 * @param content text the input starts with
	 * @param unit label after the input, e.g. "（元）"; hidden when empty
	 * @param showCheck whether the check box is shown, with checkText as its label
	 * @param desc note under the input; hidden when empty
	 */
	public ManageOrderDialog(Context context, String title, String content, String unit,
			boolean showCheck, String checkText, String desc, OnManageOrderClickListener listener) {
		super(context, R.style.manage_order_dialog);
		mListener = listener;
		setContentView(R.layout.manage_order_dialog);

		((TextView) findViewById(R.id.manage_order_title)).setText(title);
		mInput = (EditText) findViewById(R.id.manage_order_input);
		if (!TextUtils.isEmpty(content)) {
			mInput.setText(content);
			mInput.setSelection(content.length());
		}
		TextView unitView = (TextView) findViewById(R.id.manage_order_unit);
		unitView.setText(unit);
		unitView.setVisibility(TextUtils.isEmpty(unit) ? View.GONE : View.VISIBLE);
		mCheck = (CheckBox) findViewById(R.id.manage_order_check);
		if (showCheck) {
			mCheck.setText(checkText);
			mCheck.setVisibility(View.VISIBLE);
		}
		TextView descView = (TextView) findViewById(R.id.manage_order_desc);
		if (!TextUtils.isEmpty(desc)) {
			descView.setText(desc);
			descView.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.dialog_ok || !TextUtils.isEmpty(mInput.getText().toString().trim())) {
			dismiss();
		}
		if (mListener != null) {
			mListener.onManageOrderClick(v, mInput, mCheck.isChecked());
		}
	}
}
