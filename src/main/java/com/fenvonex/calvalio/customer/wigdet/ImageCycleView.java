package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvonex.calvalio.customer.data.ADInfo;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per ADInfo, swiped sideways, with a row of dots marking the current
 * page. Each page loads its ADInfo's url and then hands the ImageView to the listener's
 * displayImage; a tap on a page calls onImageClick with that ADInfo and its position.
 */
public class ImageCycleView extends FrameLayout {

	private ViewPager mViewPager;
	private LinearLayout mIndicator;
	private ImageWrapper mImageWrapper;
	private List<ADInfo> mInfos = new ArrayList<ADInfo>();
	private ImageCycleViewListener mListener;
	private CycleAdapter mAdapter;

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mImageWrapper = new ImageWrapper(context);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		mIndicator.setGravity(Gravity.CENTER);
		int pad = dp(6);
		mIndicator.setPadding(pad, pad, pad, pad);
		addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mAdapter = new CycleAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	/**
	 * Shows the given pictures, first page selected, and keeps the listener for display and taps.
	 * A null list shows nothing.
	 */
	public void setImageResources(ArrayList<ADInfo> infoList,
			ImageCycleViewListener imageCycleViewListener) {
		mListener = imageCycleViewListener;
		mInfos = new ArrayList<ADInfo>();
		if (infoList != null) {
			mInfos.addAll(infoList);
		}
		mIndicator.removeAllViews();
		// A single picture gets no dots.
		if (mInfos.size() > 1) {
			for (int i = 0; i < mInfos.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7),
						dp(7));
				params.leftMargin = dp(3);
				params.rightMargin = dp(3);
				mIndicator.addView(dot, params);
			}
		}
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(0, false);
		updateIndicator(0);
	}

	private void updateIndicator(int current) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
			mIndicator.getChildAt(i).setBackgroundDrawable(shape);
		}
	}

	/**
	 * A ViewPager has no height of its own, so without an exact height the carousel is half as
	 * high as it is wide.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = MeasureSpec.getSize(widthMeasureSpec) / 2;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt whenever a new list is set.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ADInfo info = mInfos.get(position);
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(imageView);
			mImageWrapper.displayImage(info.getUrl(), imageView,
					mImageWrapper.mImageOptions, null);
			if (mListener != null) {
				mListener.displayImage(info.getUrl(), imageView);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onImageClick(info, position, v);
					}
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Callbacks of the carousel: displayImage is called for each page after its picture starts
	 * loading, onImageClick when a page is tapped.
	 */
	public static interface ImageCycleViewListener {

		public void displayImage(String imageURL, ImageView imageView);

		public void onImageClick(ADInfo info, int postion, View imageView);
	}
}
