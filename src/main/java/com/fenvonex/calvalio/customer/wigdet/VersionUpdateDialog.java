package com.fenvonex.calvalio.customer.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

/**
 * Offers a new version with its change log. "Update now" (R.id.dialog_ok) is handed to the
 * listener and leaves the dialog open (the caller closes it when the package is ready). An
 * ordinary update also offers "later", which closes the dialog, and may be cancelled with back
 * (the listener then gets null); a forced update offers neither.
 */
public class VersionUpdateDialog extends Dialog implements View.OnClickListener {

	public interface OnVersionUpdateClickListener {
		void onVersionUpdateClick(View view);
	}

	private OnVersionUpdateClickListener mListener;

	public VersionUpdateDialog(Context context, String updateLog, boolean isOrdinary,
			OnVersionUpdateClickListener listener) {
		super(context, R.style.manage_order_dialog);
		mListener = listener;
		setContentView(R.layout.version_update_dialog);
		((TextView) findViewById(R.id.version_update_log)).setText(updateLog);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
		View later = findViewById(R.id.dialog_cancel);
		if (isOrdinary) {
			later.setOnClickListener(this);
		} else {
			later.setVisibility(View.GONE);
		}
		setCancelable(isOrdinary);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onVersionUpdateClick(null);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.dialog_ok) {
			dismiss();
		}
		if (mListener != null) {
			mListener.onVersionUpdateClick(v);
		}
	}
}
