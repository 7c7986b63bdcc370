package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh at the top and load-more at the bottom.
 * <p>
 * The refresh header is the list's first row (position 0), so rows added with addHeaderView
 * and the adapter's rows come after it. Pulling the top down past the header's height and
 * letting go calls onRefresh; reaching the last row calls onLoadMore when more can be loaded
 * (setCanLoadMore), else onCannotLoadMore. The owner ends each with onRefreshComplete and
 * onLoadMoreComplete. Each state change is reported to the OnStateListener.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** Nothing going on; the header is hidden. */
	public static final int STATE_DONE = 0;
	/** The header is pulled down but not far enough to refresh on release. */
	public static final int STATE_PULL_TO_REFRESH = 1;
	/** The header is pulled far enough: letting go refreshes. */
	public static final int STATE_RELEASE_TO_REFRESH = 2;
	/** onRefresh was called and onRefreshComplete has not come yet. */
	public static final int STATE_REFRESHING = 3;
	/** onLoadMore was called and onLoadMoreComplete has not come yet. */
	public static final int STATE_LOADING = 4;

	/** The finger moves this many pixels for each pixel the header opens. */
	private static final int RATIO = 2;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;

	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;

	private boolean mCanRefresh = true;
	private boolean mCanLoadMore = false;
	private int mState = STATE_DONE;
	private boolean mLoadingMore = false;

	private boolean mTracking = false;
	private float mStartY;

	private PullRefreshListener mPullRefreshListener;
	private OnStateListener mOnStateListener;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (56 * density + 0.5f);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderView.setGravity(Gravity.CENTER);
		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		headerContent.addView(mHeaderProgress);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setPadding((int) (8 * density), 0, 0, 0);
		mHeaderText.setText("下拉刷新");
		headerContent.addView(mHeaderText);
		mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mHeaderHeight));
		// The header is closed by pulling its top edge up by its whole height.
		mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress);
		mFooterText = new TextView(context);
		mFooterText.setPadding((int) (8 * density), 0, 0, 0);
		mFooterText.setText("加载更多");
		mFooterContent.addView(mFooterText);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density + 0.5f)));
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);

		super.setOnScrollListener(this);
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		this.mPullRefreshListener = listener;
	}

	public void setOnStateListener(OnStateListener listener) {
		this.mOnStateListener = listener;
	}

	/**
	 * Turns pull-to-refresh on or off. Turning it off while the header is open closes it.
	 */
	public void setCanRefresh(boolean canRefresh) {
		this.mCanRefresh = canRefresh;
		if (!canRefresh && mState != STATE_DONE && mState != STATE_LOADING) {
			setState(STATE_DONE);
		}
	}

	/**
	 * Shows the "load more" row at the bottom when true and hides it when false.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.mCanLoadMore = canLoadMore;
		if (!mLoadingMore) {
			mFooterContent.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Ends a refresh: the header closes.
	 */
	public void onRefreshComplete(String lastUpdated) {
		if (mState == STATE_REFRESHING || mState == STATE_PULL_TO_REFRESH
				|| mState == STATE_RELEASE_TO_REFRESH) {
			setState(STATE_DONE);
		}
	}

	/**
	 * Ends a load-more: the bottom row shows "load more" again if more can be loaded.
	 */
	public void onLoadMoreComplete() {
		mLoadingMore = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText("加载更多");
		mFooterContent.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
		if (mState == STATE_LOADING) {
			setState(STATE_DONE);
		}
	}

	private void startRefresh() {
		setState(STATE_REFRESHING);
		if (mPullRefreshListener != null) {
			mPullRefreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mLoadingMore || mState == STATE_REFRESHING) {
			return;
		}
		if (!mCanLoadMore) {
			if (mPullRefreshListener != null) {
				mPullRefreshListener.onCannotLoadMore();
			}
			return;
		}
		mLoadingMore = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText("正在加载...");
		setState(STATE_LOADING);
		if (mPullRefreshListener != null) {
			mPullRefreshListener.onLoadMore();
		}
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
			case STATE_PULL_TO_REFRESH:
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderText.setText("下拉刷新");
				break;
			case STATE_RELEASE_TO_REFRESH:
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderText.setText("松开刷新");
				break;
			case STATE_REFRESHING:
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderText.setText("正在刷新...");
				mHeaderView.setPadding(0, 0, 0, 0);
				break;
			case STATE_DONE:
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderText.setText("下拉刷新");
				mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
				break;
			default:
				break;
		}
		if (mOnStateListener != null) {
			mOnStateListener.onState(state);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh && mState != STATE_REFRESHING && mState != STATE_LOADING) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (getFirstVisiblePosition() == 0) {
						mTracking = true;
						mStartY = ev.getY();
					}
					break;
				case MotionEvent.ACTION_MOVE: {
					if (!mTracking && getFirstVisiblePosition() == 0) {
						mTracking = true;
						mStartY = ev.getY();
					}
					if (mTracking) {
						int pulled = (int) ((ev.getY() - mStartY) / RATIO);
						if (pulled > 0) {
							mHeaderView.setPadding(0, pulled - mHeaderHeight, 0, 0);
							int state = pulled >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH
									: STATE_PULL_TO_REFRESH;
							if (state != mState) {
								setState(state);
							}
							setSelection(0);
						} else if (mState != STATE_DONE) {
							setState(STATE_DONE);
						}
					}
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mTracking = false;
					if (mState == STATE_RELEASE_TO_REFRESH
							&& ev.getAction() == MotionEvent.ACTION_UP) {
						startRefresh();
					} else if (mState == STATE_PULL_TO_REFRESH
							|| mState == STATE_RELEASE_TO_REFRESH) {
						setState(STATE_DONE);
					}
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching the last row by scrolling asks for the next page.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getAdapter() != null && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1
				&& getFirstVisiblePosition() > 0) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * Callbacks of the list: onRefresh after a pull, onLoadMore at the bottom when more can be
	 * loaded, onCannotLoadMore at the bottom when not. onLoadMore returns Object so that a
	 * GDListActivity, whose own onLoadMore returns Object, can implement it; the list ignores the
	 * value.
	 */
	public interface PullRefreshListener {
		void onRefresh();

		Object onLoadMore();

		void onCannotLoadMore();
	}

	/**
	 * Reports each state change, one of the STATE_ constants.
	 */
	public interface OnStateListener {
		void onState(int state);
	}
}
