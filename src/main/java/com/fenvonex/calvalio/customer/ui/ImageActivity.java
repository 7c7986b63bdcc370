/*
 * Pages through a list of picture paths one screen at a time in a ViewPager and shows "n/total"
 * under the current picture. startActivity packs the title, paths, start position and remote flag
 * into the intent, and onCreate reads them back. The pager adapter turns each path into a
 * displayable URL through urlOf, which relies on mRemote having been read first.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.ArrayList;

/**
 * Pictures one a page, starting at "position", with "n/total" under them. Extra "remote": true
 * for pictures of the server (paths as the server gives them), false for files on the device.
 */
public class ImageActivity extends GDActivity {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_IMAGES = "images";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_REMOTE = "remote";

	private ArrayList<String> mImages;
	private boolean mRemote;
	private ImageWrapper mImageWrapper;
	private TextView mIndexView;

	public static void startActivity(Context context, String title, ArrayList<String> images, int position,
			boolean remote) {
		Intent intent = new Intent(context, ImageActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putStringArrayListExtra(EXTRA_IMAGES, images);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putExtra(EXTRA_REMOTE, remote);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_image);
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));

		mImages = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
		if (mImages == null) {
			mImages = new ArrayList<String>();
		}
		// A missing flag counts as remote, so paths go through the image wrapper's large-size
		// lookup.
		mRemote = getIntent().getBooleanExtra(EXTRA_REMOTE, true);
		mImageWrapper = new ImageWrapper(this);
		mIndexView = (TextView) findViewById(R.id.image_index);

		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		// An out-of-range start, which includes any start on an empty list, falls back to page 0;
		// for example, position 5 with 3 pictures opens the first one.
		if (position < 0 || position >= mImages.size()) {
			position = 0;
		}
		pager.setCurrentItem(position);
		// Labels the starting page directly instead of relying on the page-change listener.
		showIndex(position);
	}

	private void showIndex(int position) {
		// An empty list shows no label; otherwise the 0-based position is shifted by one, so
		// position 2 of 5 reads "3/5".
		mIndexView.setText(mImages.isEmpty() ? "" : (position + 1) + "/" + mImages.size());
	}

	private String urlOf(String image) {
		if (mRemote) {
			return mImageWrapper.getPath(image, ImageWrapper.IMAGE_LARGE);
		}
		return image.startsWith("/") ? "file://" + image : image;
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page object, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mImageWrapper.displayImage(urlOf(mImages.get(position)), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, so pages scrolled away do not pile up
			// in the container.
			container.removeView((View) object);
		}
	}
}
