package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Replacement for the kankan wheel adapter base: gives WheelView the number of items and a view
 * for each item (reusing convertView when it can).
 */
public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
