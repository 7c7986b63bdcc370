/*
 * Shows a titled single-line text field with cancel and OK buttons, built in the constructor.
 * setTitle, setContent and setOnCommitListener may be called after construction. With a listener
 * set, OK does not dismiss the dialog itself: the listener gets the dialog and must close it.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

/**
 * Edits one line of text. Commit hands the text to the listener, which closes the dialog;
 * cancel just closes it.
 */
public class InputDialog extends Dialog {

	public interface OnCommitListener {
		void onCommit(DialogInterface dialog, String content);
	}

	private EditText mInput;
	private OnCommitListener mCommitListener;

	public InputDialog(Context context) {
		super(context, R.style.manage_order_dialog);
		setContentView(R.layout.input_dialog);
		mInput = (EditText) findViewById(R.id.input_dialog_input);
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCommitListener != null) {
					// The text is trimmed, so input of only spaces arrives as an empty string; the
					// dialog stays open unless the listener dismisses it.
					mCommitListener.onCommit(InputDialog.this, mInput.getText().toString().trim());
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * Writes into the layout's own title view, not the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.input_dialog_title)).setText(title);
	}

	public EditText getInputView() {
		return mInput;
	}

	/**
	 * Puts the current value in the field, cursor at its end.
	 */
	public void setContent(String content) {
		mInput.setText(content);
		// The cursor goes after the last character, e.g. for "abc" the selection is 3.
		mInput.setSelection(mInput.getText().length());
	}

	public void setOnCommitListener(OnCommitListener listener) {
		mCommitListener = listener;
	}
}
