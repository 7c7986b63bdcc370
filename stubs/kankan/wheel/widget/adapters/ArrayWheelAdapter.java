package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Replacement for the kankan array wheel adapter: one centred line of text per array element
 * (its toString()). Subclasses may restyle each item in configureTextView.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {

	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	private static final int DEFAULT_TEXT_SIZE = 24;

	private final Context mContext;
	private final T[] mItems;
	private int mTextSize = DEFAULT_TEXT_SIZE;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	/** Text size in sp. */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	@Override
	public int getItemsCount() {
		return mItems == null ? 0 : mItems.length;
	}

	protected CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = mItems[index];
		return item == null ? "" : item.toString();
	}

	/** Sets the default look of an item: colour, size, centred single line. */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		view.setSingleLine(true);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}
}
