/*
 * Turns a list's touches and scroll positions into refresh and load-more calls: onTouchEvent spots
 * a pull at the top, the owning list calls atEnd and loadMore while it scrolls, and load hands
 * each result back through the list's post.
 */
package greendroid.widget;

import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * Shared paging logic of the loadable lists: a drag down from the top of the list refreshes it,
 * and reaching its end loads more. One load runs at a time, on a worker thread.
 */
class ListLoader {
	private static final String TAG = "ListLoader";
	private static final int PULL_DISTANCE = 120;

	private final AbsListView mList;
	private OnLoadListener mListener;
	private boolean mLoading = false;
	/**
	 * -1 means no press began at the top; any other value is the y where one did.
	 */
	private float mDownY = -1;

	ListLoader(AbsListView list) {
		mList = list;
	}

	void setListener(OnLoadListener listener) {
		mListener = listener;
	}

	private boolean atTop() {
		if (mList.getFirstVisiblePosition() != 0) return false;
		return mList.getChildCount() == 0 || mList.getChildAt(0).getTop() >= mList.getPaddingTop();
	}

	boolean atEnd(int firstVisible, int visibleCount, int totalCount) {
		// An empty list is never at its end; with first 10, 5 visible and 15 in total, 15 >= 15
		// holds.
		return totalCount > 0 && firstVisible + visibleCount >= totalCount;
	}

	void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A press at y 50 released at 200 moves 150, over 120, and refreshes only if the list
			// is still at its top.
			if (mDownY >= 0 && ev.getY() - mDownY > PULL_DISTANCE && atTop()) {
				refresh();
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			break;
		}
	}

	void refresh() {
		load(true);
	}

	void loadMore() {
		load(false);
	}

	private void load(final boolean refresh) {
		if (mLoading || mListener == null) return;
		mLoading = true;
		final OnLoadListener listener = mListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				try {
					result = refresh ? listener.onRefreshList() : listener.onLoadMore();
				} catch (Throwable t) {
					Log.e(TAG, "load failed", t);
				}
				final Object done = result;
				mList.post(new Runnable() {
					@Override
					public void run() {
						// Cleared before the callback, so a complete method may start the next
						// load; a loader that throws hands it null.
						mLoading = false;
						if (refresh) {
							listener.onRefreshListComplete(done);
						} else {
							listener.onLoadMoreComplete(done);
						}
					}
				});
			}
		}).start();
	}
}
