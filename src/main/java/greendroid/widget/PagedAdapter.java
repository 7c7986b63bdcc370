package greendroid.widget;

import android.widget.BaseAdapter;

/**
 * Gives a PagedView its pages: page i is getView(i, ...).
 */
public abstract class PagedAdapter extends BaseAdapter {
}
