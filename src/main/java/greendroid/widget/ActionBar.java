package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar at the top of a screen: a back (home) button on the left, a title (or a custom title
 * view) in the middle, and item buttons on the right. Clicks go to the OnActionBarListener:
 * position HOME_POSITION for the home button, otherwise the item's index.
 */
public class ActionBar extends LinearLayout {

	public static final int HOME_POSITION = -1;

	/** Home button type for setHomeButtonType: no button. */
	public static final int HOME_NONE = 0;

	public interface OnActionBarListener {
		void onActionBarItemClicked(int position);
	}

	private TextView mHomeButton;
	private FrameLayout mTitleContainer;
	private TextView mTitleView;
	private LinearLayout mItemsContainer;
	private final List<ActionBarItem> mItems = new ArrayList<ActionBarItem>();
	private OnActionBarListener mListener;

	public ActionBar(Context context) {
		super(context);
		init(context);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gd_action_bar_bg)));
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics());
		setMinimumHeight(height);
		int textColor = getResources().getColor(R.color.gd_action_bar_text);

		mHomeButton = new TextView(context);
		mHomeButton.setId(R.id.gd_action_bar_home);
		mHomeButton.setText("返回");
		mHomeButton.setTextColor(textColor);
		mHomeButton.setTextSize(15);
		mHomeButton.setGravity(Gravity.CENTER);
		mHomeButton.setPadding(20, 0, 20, 0);
		mHomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onActionBarItemClicked(HOME_POSITION);
			}
		});
		addView(mHomeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, height));

		mTitleContainer = new FrameLayout(context);
		mTitleView = new TextView(context);
		mTitleView.setTextColor(textColor);
		mTitleView.setTextSize(18);
		mTitleView.setSingleLine(true);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleContainer.addView(mTitleView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTitleContainer, new LayoutParams(0, height, 1));

		mItemsContainer = new LinearLayout(context);
		mItemsContainer.setId(R.id.gd_action_bar_items);
		mItemsContainer.setOrientation(HORIZONTAL);
		mItemsContainer.setGravity(Gravity.CENTER_VERTICAL);
		addView(mItemsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
	}

	public void setOnActionBarListener(OnActionBarListener listener) {
		mListener = listener;
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	/**
	 * Puts a view of its own in place of the title text and returns it.
	 */
	public View setTitleView(View view) {
		mTitleContainer.removeAllViews();
		mTitleContainer.addView(view, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		return view;
	}

	/**
	 * Inflates the layout in place of the title text and returns the inflated view.
	 */
	public View setTitleView(int layoutResId) {
		View view = LayoutInflater.from(getContext()).inflate(layoutResId, mTitleContainer, false);
		return setTitleView(view);
	}

	/**
	 * HOME_NONE (0) hides the back button; any other type shows it.
	 */
	public void setHomeButtonType(int type) {
		mHomeButton.setVisibility(type == HOME_NONE ? View.INVISIBLE : View.VISIBLE);
	}

	public ActionBarItem addItem(ActionBarItem item, int itemId) {
		item.attach(this, itemId);
		final int position = mItems.size();
		mItems.add(item);
		View view = item.getItemView();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionBarItem clicked = mItems.get(position);
				clicked.onItemClicked();
				if (mListener != null) mListener.onActionBarItemClicked(position);
			}
		});
		mItemsContainer.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		return item;
	}

	public ActionBarItem addItem(CharSequence text, int itemId) {
		return addItem(new ActionBarItem.TextItem(text), itemId);
	}

	public ActionBarItem addItem(ActionBarItem.Type type, int itemId) {
		ActionBarItem item = new ActionBarItem.ImageItem();
		int icon = type == ActionBarItem.Type.Search ? android.R.drawable.ic_menu_search
				: android.R.drawable.ic_menu_add;
		item.setDrawable(getResources().getDrawable(icon));
		return addItem(item, itemId);
	}

	public ActionBarItem addItem(int drawableResId, int itemId) {
		ActionBarItem item = new ActionBarItem.ImageItem();
		item.setDrawable(getResources().getDrawable(drawableResId));
		return addItem(item, itemId);
	}

	/**
	 * Removing an item keeps the others' positions, so the item stays in the list (hidden).
	 */
	public void removeItem(ActionBarItem item) {
		if (item != null && mItems.contains(item)) {
			mItemsContainer.removeView(item.getItemView());
		}
	}

	public ActionBarItem getItem(int position) {
		if (position < 0 || position >= mItems.size()) return null;
		return mItems.get(position);
	}
}
