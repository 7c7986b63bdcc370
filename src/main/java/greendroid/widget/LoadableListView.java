package greendroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The list of a GDListActivity. setItemCount tells it how many rows exist in all; while fewer
 * are loaded, scrolling to its end asks the OnLoadListener for more. Dragging down from the top
 * asks for a refresh, so its first position is the refresh row.
 */
public class LoadableListView extends ListView implements AbsListView.OnScrollListener {
	private final ListLoader mLoader = new ListLoader(this);
	private int mItemCount = 0;
	private TextView mFooter;

	public LoadableListView(Context context) {
		super(context);
		init(context);
	}

	public LoadableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The pull-to-refresh row: list position 0, ahead of the adapter's rows.
		View header = new View(context);
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 24, 0, 24);
		mFooter.setText("加载中...");
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoader.setListener(listener);
	}

	/** The list view itself, where headers and dividers are set. */
	public ListView getRefreshableView() {
		return this;
	}

	/**
	 * Total number of rows on the server; more are loaded while the adapter holds fewer.
	 */
	public void setItemCount(int count) {
		mItemCount = count;
		boolean more = hasMore();
		if (more && getFooterViewsCount() == 0) {
			addFooterView(mFooter, null, false);
		} else if (!more && getFooterViewsCount() > 0) {
			removeFooterView(mFooter);
		}
	}

	/** After rows were added: the loading row stays only while rows are left to load. */
	public void refreshFooter() {
		setItemCount(mItemCount);
	}

	private int loadedCount() {
		return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount()
				- getFooterViewsCount();
	}

	private boolean hasMore() {
		return loadedCount() < mItemCount;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mLoader.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list is being replaced (cleared before its new first page), not scrolled to its end.
		if (loadedCount() > 0 && hasMore() && mLoader.atEnd(firstVisibleItem, visibleItemCount, totalItemCount)) {
			mLoader.loadMore();
		}
	}
}
