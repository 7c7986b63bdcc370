package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

/**
 * One button on the right of an ActionBar. Subclasses build their view in createItemView; the
 * bar sets mContext and mActionBar before asking for the view.
 */
public abstract class ActionBarItem {

	/** Built-in items, drawn with the platform's menu icons. */
	public enum Type {
		Search, Add
	}

	protected Context mContext;
	protected ActionBar mActionBar;
	protected View mItemView;
	protected Drawable mDrawable;
	protected CharSequence mContentDescription;
	private int mItemId;

	public ActionBarItem() {
	}

	void attach(ActionBar actionBar, int itemId) {
		mActionBar = actionBar;
		mContext = actionBar.getContext();
		mItemId = itemId;
	}

	public View getItemView() {
		if (mItemView == null) {
			mItemView = createItemView();
			prepareItemView();
		}
		return mItemView;
	}

	protected abstract View createItemView();

	protected void prepareItemView() {
		if (mItemView != null && mContentDescription != null) {
			mItemView.setContentDescription(mContentDescription);
		}
	}

	protected void onItemClicked() {
	}

	public int getItemId() {
		return mItemId;
	}

	public ActionBarItem setDrawable(Drawable drawable) {
		mDrawable = drawable;
		if (mItemView instanceof ImageButton) {
			((ImageButton) mItemView).setImageDrawable(drawable);
		}
		return this;
	}

	public ActionBarItem setContentDescription(CharSequence contentDescription) {
		mContentDescription = contentDescription;
		if (mItemView != null) {
			mItemView.setContentDescription(contentDescription);
		}
		return this;
	}

	/**
	 * An item that shows a drawable.
	 */
	public static class ImageItem extends ActionBarItem {
		@Override
		protected View createItemView() {
			ImageButton button = new ImageButton(mContext);
			button.setBackgroundColor(0);
			button.setImageDrawable(mDrawable);
			button.setPadding(16, 0, 16, 0);
			return button;
		}
	}

	/**
	 * An item that shows a text; its content description is its text, so changing one changes
	 * the other.
	 */
	public static class TextItem extends ActionBarItem {
		public TextItem(CharSequence text) {
			mContentDescription = text;
		}

		@Override
		protected View createItemView() {
			TextView text = new TextView(mContext);
			text.setGravity(Gravity.CENTER);
			text.setPadding(20, 0, 20, 0);
			text.setTextSize(15);
			text.setTextColor(mContext.getResources().getColor(R.color.gd_action_bar_text));
			text.setText(mContentDescription);
			return text;
		}

		@Override
		public ActionBarItem setContentDescription(CharSequence contentDescription) {
			super.setContentDescription(contentDescription);
			if (mItemView instanceof TextView) {
				((TextView) mItemView).setText(contentDescription);
			}
			return this;
		}
	}
}
