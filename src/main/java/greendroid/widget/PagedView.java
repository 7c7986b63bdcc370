/*
 * Lays each page out one view width wide in a strip and shows page n by scrolling the group to n
 * times its width. A sideways move past the touch slop lets onInterceptTouchEvent take the gesture
 * from the pages; onTouchEvent then follows the finger and, on release, settles through
 * scrollToPage.
 */
package greendroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows the pages of a PagedAdapter side by side, one screen width each, and turns them with a
 * horizontal swipe. The listener hears when a drag starts and stops and when the page changes.
 */
public class PagedView extends ViewGroup {

	public interface OnPagedViewChangeListener {
		void onStartTracking(PagedView pagedView);

		void onStopTracking(PagedView pagedView);

		void onPageChanged(PagedView pagedView, int previousPage, int newPage);
	}

	private OnPagedViewChangeListener mListener;
	private int mCurrentPage = 0;
	private final int mTouchSlop;
	private float mDownX;
	/**
	 * The scroll offset at the press; drags are measured from it rather than from the current
	 * page.
	 */
	private int mDownScrollX;
	private boolean mTracking = false;

	public PagedView(Context context) {
		this(context, null);
	}

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageChangeListener(OnPagedViewChangeListener listener) {
		mListener = listener;
	}

	public void setAdapter(PagedAdapter adapter) {
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Pages are built once here, without recycled views.
				addView(adapter.getView(i, null, this));
			}
		}
		mCurrentPage = 0;
		scrollTo(0, 0);
		requestLayout();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public int getPageCount() {
		return getChildCount();
	}

	/**
	 * Shows the page at once, telling the listener when it changes.
	 */
	public void scrollToPage(int page) {
		if (getChildCount() == 0) return;
		// Clamped: with 3 pages, 5 becomes 2 and -1 becomes 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int previous = mCurrentPage;
		mCurrentPage = page;
		// Before the first layout the width is 0, so this scrolls to 0; onLayout then scrolls to
		// the stored page.
		scrollTo(page * getWidth(), 0);
		if (previous != page && mListener != null) {
			mListener.onPageChanged(this, previous, page);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0,
					child.getLayoutParams() == null ? LayoutParams.MATCH_PARENT : child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Unless the parent fixes the height, the group is as tall as its tallest page.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		// Re-applies the current page after a layout, so the same page stays in view when the
		// width changes.
		scrollTo(mCurrentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownScrollX = getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startTracking();
				return true;
			}
			break;
		}
		return false;
	}

	private void startTracking() {
		if (!mTracking) {
			mTracking = true;
			if (mListener != null) mListener.onStartTracking(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownScrollX = getScrollX();
			return true;
		case MotionEvent.ACTION_MOVE: {
			startTracking();
			int max = Math.max(0, (getChildCount() - 1) * width);
			// Dragging the finger 100 px left from scroll 0 gives x 100; the result is kept
			// between the first and last page.
			int x = (int) (mDownScrollX - (ev.getX() - mDownX));
			scrollTo(Math.max(0, Math.min(x, max)), 0);
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			float delta = ev.getX() - mDownX;
			int page = mCurrentPage;
			// On a 900 px wide view, a release 400 px left of the press passes 300 and goes to the
			// next page, while 250 px stays; a cancel is handled the same way.
			if (width > 0 && Math.abs(delta) > width / 3) {
				page += delta < 0 ? 1 : -1;
			}
			if (mTracking) {
				mTracking = false;
				if (mListener != null) mListener.onStopTracking(this);
			}
			scrollToPage(page);
			return true;
		}
		}
		return super.onTouchEvent(ev);
	}
}
