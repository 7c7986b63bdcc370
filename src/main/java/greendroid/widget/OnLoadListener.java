package greendroid.widget;

/**
 * Paging hooks of a loadable list: the two loaders run off the UI thread, their results are
 * handed to the matching complete method on the UI thread.
 */
public interface OnLoadListener {
	Object onLoadMore();
	Object onRefreshList();
	void onLoadMoreComplete(Object result);
	void onRefreshListComplete(Object result);
}
