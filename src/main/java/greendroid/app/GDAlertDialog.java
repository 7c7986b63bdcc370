/*
 * Builder collects the dialog's parts through chained setters, and create() copies only the parts
 * that were given onto a new dialog.
 */
package greendroid.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The program's alert dialog: a title, a message and an OK button, built with Builder.
 */
public class GDAlertDialog extends AlertDialog {

	/**
	 * Protected, so code outside this package and its subclasses gets instances only through
	 * Builder.create.
	 */
	protected GDAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private CharSequence mPositiveText;
		private DialogInterface.OnClickListener mPositiveListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		/**
		 * Each call makes a new dialog from the current fields. A builder given only a message
		 * yields a dialog with no title and no button.
		 */
		public GDAlertDialog create() {
			GDAlertDialog dialog = new GDAlertDialog(mContext);
			if (mTitle != null) dialog.setTitle(mTitle);
			if (mMessage != null) dialog.setMessage(mMessage);
			// The button depends on its text. A listener set with null text is dropped.
			if (mPositiveText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
			}
			return dialog;
		}
	}
}
