package greendroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * The list of a GDExpandableListActivity. Scrolling to its end asks the OnLoadListener for more
 * (once per scroll gesture) while fewer groups are loaded than setItemCount tells; dragging down
 * from the top asks for a refresh.
 */
public class LoadableExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
	private final ListLoader mLoader = new ListLoader(this);
	private boolean mUserScrolled = false;
	private int mItemCount = Integer.MAX_VALUE;

	public LoadableExpandableListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public LoadableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoader.setListener(listener);
	}

	/** Total number of groups on the server; more are loaded while the adapter holds fewer. */
	public void setItemCount(int count) {
		mItemCount = count;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mLoader.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) mUserScrolled = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mUserScrolled && getExpandableListAdapter() != null
				&& getExpandableListAdapter().getGroupCount() < mItemCount
				&& mLoader.atEnd(firstVisibleItem, visibleItemCount, totalItemCount)) {
			mUserScrolled = false;
			mLoader.loadMore();
		}
	}
}
