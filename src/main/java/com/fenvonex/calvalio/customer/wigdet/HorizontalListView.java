/*
 * Lays adapter rows side by side and scrolls by shifting them all left by mCurrentX pixels. A new
 * adapter or an observer callback sets mDataChanged, and the next measure or layout pass rebuilds
 * every row and clears the flag. Touches reach the children first, then a GestureDetector whose
 * drags and flings move mCurrentX and request layout. Each onLayout clamps the offset, and while a
 * fling runs it posts further layouts.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out in one row that scrolls sideways (drag and fling). Every row of the adapter is
 * made once per data change and laid out left to right; a tap on a row reports it to the
 * OnItemClickListener with the row's adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Horizontal scroll offset in pixels, from 0 to mMaxX. */
	private int mCurrentX;
	/**
	 * Total child width minus visible width, never below 0, set in onLayout; drag and fling clamp
	 * against the last value.
	 */
	private int mMaxX;
	/**
	 * Starts true so the first measure pass builds the children.
	 */
	private boolean mDataChanged = true;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			// Unlike onChanged, an invalidated data set also returns the scroll to the start.
			mCurrentX = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mCurrentX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Each row gets a null convertView, so nothing is recycled. A row without LayoutParams gets
	 * wrap-content width and match-parent height.
	 */
	private void rebuildChildren() {
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
	}

	private void measureChild(View child, int heightMeasureSpec) {
		LayoutParams params = child.getLayoutParams();
		// Only a positive width is used exactly; WRAP_CONTENT or MATCH_PARENT lets the row take
		// its natural width, unbounded.
		int widthSpec = params != null && params.width > 0 ? MeasureSpec
				.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			// Otherwise a row may be no taller than this view's height minus padding: 200 px with
			// 10 px top and bottom allows 180.
			heightSpec = MeasureSpec.makeMeasureSpec(
					MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
							- getPaddingBottom(), MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			rebuildChildren();
			mDataChanged = false;
		}
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// Without an exact height the view wraps the tallest row plus padding, capped by an
			// AT_MOST limit.
			height = maxHeight + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// A data change after measure is handled here, and the new children are measured against
		// the laid-out height before placing.
		if (mDataChanged) {
			rebuildChildren();
			mDataChanged = false;
			for (int i = 0; i < getChildCount(); i++) {
				measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(bottom - top,
						MeasureSpec.AT_MOST));
			}
		}
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		int visibleWidth = right - left - getPaddingLeft() - getPaddingRight();
		// Rows of 120, 150 and 200 px in a 300 px view give mMaxX 170; with no overflow it is 0.
		mMaxX = Math.max(0, totalWidth - visibleWidth);
		if (mCurrentX > mMaxX) {
			mCurrentX = mMaxX;
			// Stopping the Scroller at an edge ends the posted layout loop below.
			mScroller.forceFinished(true);
		}
		if (mCurrentX < 0) {
			mCurrentX = 0;
			mScroller.forceFinished(true);
		}
		// At mCurrentX 50 the first row starts 50 px left of the padding edge.
		int x = getPaddingLeft() - mCurrentX;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w;
		}
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event even when a child handled it, so dragging over a clickable
		// row still scrolls.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// velocityX is negated because a leftward swipe must raise the offset; the fling stays
			// within 0..mMaxX.
			mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (getParent() != null) {
				// Once a drag starts, the parent may no longer take over the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is positive when the finger moves left, so adding it moves toward later
			// rows.
			mCurrentX = Math.max(0, Math.min(mCurrentX + (int) distanceX, mMaxX));
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				// Child index equals adapter position, since every adapter row is a child; the
				// first hit rect holding the tap wins.
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					long id = mAdapter != null ? mAdapter.getItemId(i) : i;
					performItemClick(child, i, id);
					return true;
				}
			}
			return false;
		}
	};
}
