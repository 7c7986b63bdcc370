package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.ui.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A sideways row of pictures. A tap reports the picture's index to onClicked, a long press
 * reports its index and url to onLongClicked, and the optional "+" tile at the end calls onAdd.
 */
public class ImageSwitcher extends HorizontalScrollView {

	private LinearLayout mContainer;
	private ImageWrapper mImageWrapper;
	private onEventListener mListener;
	private List<String> mUrls = new ArrayList<String>();

	public ImageSwitcher(Context context) {
		super(context);
		init(context);
	}

	public ImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		mImageWrapper = new ImageWrapper(context);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setOnEventListener(onEventListener listener) {
		this.mListener = listener;
	}

	/**
	 * Shows one square tile per url, followed by a "+" tile when canAdd is true. A null list shows
	 * no pictures.
	 */
	public void setImages(List<String> urls, boolean canAdd) {
		mUrls = new ArrayList<String>();
		if (urls != null) {
			mUrls.addAll(urls);
		}
		mContainer.removeAllViews();
		int size = (int) (72 * getResources().getDisplayMetrics().density + 0.5f);
		int margin = size / 12;
		for (int i = 0; i < mUrls.size(); i++) {
			final int which = i;
			final String url = mUrls.get(i);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			mContainer.addView(imageView, params);
			mImageWrapper.displayImage(url, imageView, mImageWrapper.mImageOptions, null);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClicked(v, which);
					}
				}
			});
			imageView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return mListener != null && mListener.onLongClicked(v, which, url);
				}
			});
		}
		if (canAdd) {
			TextView add = new TextView(getContext());
			add.setText("+");
			add.setTextSize(28);
			add.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			mContainer.addView(add, params);
			add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onAdd(v);
					}
				}
			});
		}
	}

	/**
	 * Each method returns true when it handled the event.
	 */
	public interface onEventListener {
		boolean onAdd(View v);

		boolean onLongClicked(View v, int which, String url);

		boolean onClicked(View v, int which);
	}
}
