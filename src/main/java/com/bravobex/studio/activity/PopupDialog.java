package com.bravobex.studio.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

/**
 * Alert shown in a PopupWindow over the screen: optional icon, title, message or a content view,
 * and up to two buttons. A button closes the popup, then runs its listener.
 */
public class PopupDialog {

	public interface DialogOnClickListener {
		void onClick(View v);
	}

	private Context mContext;
	private View mRoot;
	private View mBox;
	private PopupWindow mPopup;

	public PopupDialog(Context context) {
		mContext = context;
		mRoot = LayoutInflater.from(context).inflate(R.layout.popup_dialog, null);
		mBox = mRoot.findViewById(R.id.popup_dialog_box);
		// The box takes its own touches; a touch on the dim layer around it does nothing.
		mRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Places the box inside the popup, for example Gravity.CENTER.
	 */
	public void setGravity(int gravity) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBox.getLayoutParams();
		lp.gravity = gravity;
		mBox.setLayoutParams(lp);
	}

	public void setTitle(String title) {
		TextView tv = (TextView) mRoot.findViewById(R.id.popup_dialog_title);
		tv.setText(title);
		tv.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		TextView tv = (TextView) mRoot.findViewById(R.id.popup_dialog_message);
		tv.setText(message);
		tv.setVisibility(View.VISIBLE);
	}

	public void setIcon(int resId) {
		ImageView iv = (ImageView) mRoot.findViewById(R.id.popup_dialog_icon);
		iv.setImageResource(resId);
		iv.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the view in the body of the box, in place of a message.
	 */
	public void setContentView(View view) {
		FrameLayout content = (FrameLayout) mRoot.findViewById(R.id.popup_dialog_content);
		content.removeAllViews();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		content.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(String text, DialogOnClickListener listener) {
		setButton(R.id.popup_dialog_positive, text, listener);
	}

	public void setNegativeButton(String text, DialogOnClickListener listener) {
		setButton(R.id.popup_dialog_negative, text, listener);
	}

	private void setButton(int id, String text, final DialogOnClickListener listener) {
		Button btn = (Button) mRoot.findViewById(id);
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * Opens the popup over the window of parent (or of the activity when parent is not attached
	 * to one). width and height are pixels or ViewGroup.LayoutParams.MATCH_PARENT (-1).
	 */
	public void show(View parent, int width, int height) {
		if (mPopup == null) {
			mPopup = new PopupWindow(mRoot, width, height, true);
			mPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
		View anchor = parent;
		if ((anchor == null || anchor.getWindowToken() == null) && mContext instanceof Activity) {
			anchor = ((Activity) mContext).getWindow().getDecorView();
		}
		mPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public void close() {
		if (mPopup != null && mPopup.isShowing()) {
			try {
				mPopup.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
