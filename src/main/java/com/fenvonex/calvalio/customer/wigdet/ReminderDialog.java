package com.fenvonex.calvalio.customer.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

/**
 * A message with an OK button (R.id.dialog_ok) and, when cancelText is not empty, a cancel
 * button. A button closes the dialog and is then handed to the listener. With isClose the
 * dialog may also be closed by the back key or a touch outside it; the listener then gets null.
 */
public class ReminderDialog extends Dialog implements View.OnClickListener {

	public interface OnReminderClickListener {
		void onReminderClick(View view);
	}

	private OnReminderClickListener mListener;

	public ReminderDialog(Context context, String message, String okText, String cancelText,
			boolean isClose, OnReminderClickListener listener) {
		super(context, R.style.manage_order_dialog);
		mListener = listener;
		setContentView(R.layout.reminder_dialog);
		((TextView) findViewById(R.id.reminder_message)).setText(message);

		Button ok = (Button) findViewById(R.id.dialog_ok);
		ok.setText(TextUtils.isEmpty(okText) ? "确定" : okText);
		ok.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.dialog_cancel);
		if (TextUtils.isEmpty(cancelText)) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(cancelText);
			cancel.setOnClickListener(this);
		}

		setCancelable(isClose);
		setCanceledOnTouchOutside(isClose);
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onReminderClick(null);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener != null) {
			mListener.onReminderClick(v);
		}
	}
}
