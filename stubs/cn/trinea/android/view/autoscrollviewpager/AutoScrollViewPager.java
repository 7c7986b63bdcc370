package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Replacement for the Trinea auto-scroll ViewPager: a support ViewPager that turns to the next
 * page by itself every interval once startAutoScroll is called. After the last page it goes back
 * to the first (animated only with border animation on). A touch pauses the turning until the
 * finger lifts; leaving the window pauses it until the view is attached again.
 */
public class AutoScrollViewPager extends ViewPager {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mInterval = 1500;
	private boolean mBorderAnimation = true;
	private boolean mAutoScroll;
	private boolean mTouchPaused;

	private final Runnable mTurn = new Runnable() {

		@Override
		public void run() {
			if (!mAutoScroll) {
				return;
			}
			turnPage();
			schedule(mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts turning pages; the first turn comes after delayTimeInMills. */
	public void startAutoScroll(int delayTimeInMills) {
		mAutoScroll = true;
		schedule(delayTimeInMills);
	}

	/** Time between two turns, in milliseconds. */
	public void setInterval(long interval) {
		mInterval = interval;
	}

	/** Whether the jump from the last page back to the first is animated. */
	public void setBorderAnimation(boolean borderAnimation) {
		mBorderAnimation = borderAnimation;
	}

	private void schedule(long delay) {
		mHandler.removeCallbacks(mTurn);
		mHandler.postDelayed(mTurn, Math.max(0, delay));
	}

	private void turnPage() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			setCurrentItem(0, mBorderAnimation);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
			mTouchPaused = true;
			mHandler.removeCallbacks(mTurn);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mTouchPaused) {
			mTouchPaused = false;
			if (mAutoScroll) {
				schedule(mInterval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			schedule(mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}
}
