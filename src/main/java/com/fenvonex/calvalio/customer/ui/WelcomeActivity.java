/*
 * Shows a three-page intro pager with one image per page, a matching dot indicator and the action
 * bar hidden. Page changes go through the listener into setActivePage, which moves the active dot
 * and shows the next button only on the last page. That button ends the screen through
 * onBackAction with RESULT_OK.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;
import greendroid.widget.PageIndicator;
import greendroid.widget.PagedAdapter;
import greendroid.widget.PagedView;

@SuppressLint("NewApi")
public class WelcomeActivity extends GDActivity{
	private PageIndicator mPageIndicatorOther;
	private PhotoSwipeAdapter mPhotoSwipeAdapter;
	private Button mBtnNext;
	public ImageLoader mImageLoader;
	public DisplayImageOptions mImageOptions;
	public WelcomeActivity()
	{
		// ImageLoader.getInstance() returns the library's shared loader.
		mImageLoader = ImageLoader.getInstance();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_welcome_paged_view);
		getGDActionBar().setVisibility(View.GONE);
		mBtnNext = (Button) findViewById(R.id.ButtonClick);

		mBtnNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackAction(RESULT_OK);
			}
		});

		// Pager view
		PagedView pagedView = (PagedView) findViewById(R.id.paged_view);
		pagedView.setOnPageChangeListener(mOnPagedViewChangedListener);
		mPhotoSwipeAdapter = new PhotoSwipeAdapter();
		// setImages must run before setAdapter and before getCount is used, because mImage is null
		// until then. The three drawables set the page count to 3.
		mPhotoSwipeAdapter.setImages((new int[] { R.drawable.welcome_page1, R.drawable.welcome_page2, R.drawable.welcome_page3 }));
		pagedView.setAdapter(mPhotoSwipeAdapter);
		mPageIndicatorOther = (PageIndicator) findViewById(R.id.page_indicator_other);
		// The dot count must be set before setActivePage marks a dot active.
		mPageIndicatorOther.setDotCount(mPhotoSwipeAdapter.getCount());

		// Syncs the dot and the button with the starting page, since the listener fires only on
		// later changes.
		setActivePage(pagedView.getCurrentPage());

	}

	private void setActivePage(int page)
	{
		mPageIndicatorOther.setActiveDot(page);
		// With 3 images the last index is 2, so the button is visible only on the third page.
		if (page == mPhotoSwipeAdapter.getCount() - 1)
		{
			mBtnNext.setVisibility(View.VISIBLE);
		}
		else
		{
			mBtnNext.setVisibility(View.GONE);
		}
	}

	/**
	 * Only getCount and getView carry data; getItem returns null and getItemId returns 0 for every
	 * position.
	 */
	private class PhotoSwipeAdapter extends PagedAdapter
	{
		private int[] mImage;

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public int getCount()
		{
			return mImage.length;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		public void setImages(int[] image)
		{
			mImage = image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled view is reused. The inflated root is cast to ImageView, so the item
			// layout's root must be an ImageView.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.vg_welcome_paged_view_item, parent, false);
			}

			// Only positions 0 to 2 get a background, so a fourth image would also need its own
			// case here.
			switch (position){
                case 0:
                    ((ImageView) convertView).setBackgroundResource(mImage[position]);
                    break;
                case 1:
                    ((ImageView) convertView).setBackgroundResource(mImage[position]);
                    break;
                case 2:
                    ((ImageView) convertView).setBackgroundResource(mImage[position]);
                    break;
                default:
                    break;

            }

			return convertView;
		}
	}

	/**
	 * Only onPageChanged acts; the tracking callbacks are empty.
	 */
	private PagedView.OnPagedViewChangeListener mOnPagedViewChangedListener = new PagedView.OnPagedViewChangeListener()
	{
		@Override
		public void onStartTracking(PagedView pagedView)
		{
		}

		@Override
		public void onStopTracking(PagedView pagedView)
		{
		}

		@Override
		public void onPageChanged(PagedView pagedView, int previousPage, int newPage)
		{
			setActivePage(newPage);
		}
	};

}
