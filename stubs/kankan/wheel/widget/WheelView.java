/*
 * Unlike the kankan WheelView, which is a plain View that paints its items itself, this is a
 * ViewGroup that lays out the adapter's item views as children around the current item, and it has
 * no changing or scrolling listeners, so a turn is seen only by reading getCurrentItem.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Replacement for the kankan WheelView: a vertical picker that shows visibleItems items of its
 * adapter, the current one in the middle between two lines. Dragging, flinging or tapping an item
 * above or below the middle turns the wheel; it always comes to rest with an item in the middle.
 * Not cyclic: it stops at the first and last item; cyclic: it wraps around.
 */
public class WheelView extends ViewGroup {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 36;
	private static final int SETTLE_DURATION = 300;
	private static final int LINE_COLOR = 0xFFB0B0B0;
	private static final int FRAME_DELAY = 16;

	private AbstractWheelAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean mCyclic;

	/** Item views now shown, and each one's place relative to the current item. */
	private final List<View> mItemViews = new ArrayList<View>();
	private final List<Integer> mItemPlaces = new ArrayList<Integer>();

	private int mItemHeight;
	/** How far (px) the wheel is turned past the current item; positive shows later items. */
	private int mOffset;

	private final Scroller mScroller;
	private boolean mFlinging;
	private int mLastScrollerY;
	private VelocityTracker mVelocityTracker;
	private float mLastTouchY;
	private float mDownY;
	private boolean mDragging;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private final Paint mLinePaint = new Paint();

	private final Runnable mAnimator = new Runnable() {

		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			int delta = y - mLastScrollerY;
			mLastScrollerY = y;
			if (delta != 0) {
				turnBy(delta);
			}
			if (!mCyclic && mOffset == 0 && atEnd(delta)) {
				mScroller.forceFinished(true);
				more = false;
			}
			if (more && !mScroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (mFlinging) {
				mFlinging = false;
				settle();
			} else if (mOffset != 0) {
				turnBy(-mOffset);
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		mOffset = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Only the unanimated form is here; the kankan WheelView also has setCurrentItem(index,
	 * animated).
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			index = wrap(index, count);
		} else {
			// An index out of range is clamped to the first or last item here, whereas the kankan
			// WheelView leaves the current item unchanged when it is not cyclic.
			index = Math.max(0, Math.min(count - 1, index));
		}
		stopScrolling();
		mCurrentItem = index;
		mOffset = 0;
		rebuild();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		rebuild();
	}

	private int itemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		int i = index % count;
		return i < 0 ? i + count : i;
	}

	/** Replaces the item views by those around the current item, reusing the old views. */
	private void rebuild() {
		List<View> spare = new ArrayList<View>(mItemViews);
		removeAllViews();
		mItemViews.clear();
		mItemPlaces.clear();
		int count = itemsCount();
		if (count > 0) {
			int half = mVisibleItems / 2 + 1;
			for (int place = -half; place <= half; place++) {
				int index = mCurrentItem + place;
				if (mCyclic) {
					index = wrap(index, count);
				} else if (index < 0 || index >= count) {
					continue;
				}
				View convert = spare.isEmpty() ? null : spare.remove(0);
				View view = mAdapter.getItem(index, convert, this);
				if (view == null || view.getParent() != null) {
					continue;
				}
				addView(view);
				mItemViews.add(view);
				mItemPlaces.add(place);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - horizontalPadding), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		int maxHeight = 0;
		for (View child : mItemViews) {
			child.measure(childWidthSpec, childHeightSpec);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		if (maxHeight <= 0) {
			maxHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		mItemHeight = maxHeight;
		int width = resolveSize(maxWidth + horizontalPadding, widthMeasureSpec);
		int height = resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/** Top of the middle (current item) slot. */
	private int middleTop() {
		int content = getHeight() - getPaddingTop() - getPaddingBottom();
		return getPaddingTop() + (content - mItemHeight) / 2;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int middleTop = middleTop();
		int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < mItemViews.size(); i++) {
			View child = mItemViews.get(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int top = middleTop + mItemPlaces.get(i) * mItemHeight - mOffset + (mItemHeight - h) / 2;
			int left = getPaddingLeft() + (contentWidth - w) / 2;
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mItemHeight > 0) {
			int top = middleTop();
			canvas.drawLine(0, top, getWidth(), top, mLinePaint);
			canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
		}
	}

	/** Whether the wheel is at its first or last item and delta would go further out. */
	private boolean atEnd(int delta) {
		int count = itemsCount();
		return (delta < 0 && mCurrentItem == 0) || (delta > 0 && mCurrentItem >= count - 1);
	}

	/** Turns the wheel by delta px; moves the current item each whole item height. */
	private void turnBy(int delta) {
		int count = itemsCount();
		if (count == 0 || mItemHeight <= 0) {
			return;
		}
		int offset = mOffset + delta;
		int index = mCurrentItem + offset / mItemHeight;
		offset = offset % mItemHeight;
		if (mCyclic) {
			index = wrap(index, count);
		} else {
			if (index <= 0) {
				index = 0;
				offset = Math.max(0, offset);
			}
			if (index >= count - 1) {
				index = count - 1;
				offset = Math.min(0, offset);
			}
		}
		mOffset = offset;
		if (index != mCurrentItem) {
			mCurrentItem = index;
			rebuild();
		} else {
			requestLayout();
			invalidate();
		}
	}

	private void stopScrolling() {
		removeCallbacks(mAnimator);
		mScroller.forceFinished(true);
		mFlinging = false;
	}

	private void scrollSmoothly(int delta) {
		stopScrolling();
		if (delta == 0) {
			return;
		}
		mLastScrollerY = 0;
		mScroller.startScroll(0, 0, 0, delta, SETTLE_DURATION);
		post(mAnimator);
	}

	/** Brings the nearest item to the middle. */
	private void settle() {
		if (mItemHeight <= 0 || mOffset == 0) {
			return;
		}
		int delta;
		if (Math.abs(mOffset) > mItemHeight / 2) {
			delta = mOffset > 0 ? mItemHeight - mOffset : -mItemHeight - mOffset;
		} else {
			delta = -mOffset;
		}
		scrollSmoothly(delta);
	}

	private void fling(int velocity) {
		stopScrolling();
		mLastScrollerY = 0;
		mFlinging = true;
		mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		post(mAnimator);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			mDownY = event.getY();
			mLastTouchY = mDownY;
			mDragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY();
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				int delta = (int) (mLastTouchY - y);
				if (delta != 0) {
					mLastTouchY -= delta;
					turnBy(delta);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					fling(-velocity);
				} else {
					settle();
				}
			} else if (mItemHeight > 0) {
				// A tap on an item above or below the middle turns that item to the middle.
				float fromMiddle = event.getY() - (middleTop() + mItemHeight / 2f);
				int places = Math.round(fromMiddle / mItemHeight);
				scrollSmoothly(places * mItemHeight - mOffset);
			}
			releaseTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			settle();
			releaseTracker();
			break;
		default:
			break;
		}
		return true;
	}

	private void releaseTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mDragging = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScrolling();
		super.onDetachedFromWindow();
	}
}
