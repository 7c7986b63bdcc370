/*
 * A banner carousel: it inflates its layout, sizes the banner area from the screen width and binds
 * an auto-scrolling pager and a circle indicator to one inner adapter. setImages passes a Banner
 * list to that adapter. The adapter builds one center-cropped ImageView per page, tags it with its
 * Banner and loads its picture from the app's photo path plus the banner's image field. Tapping a
 * page reads that tag back and opens a web view activity for the banner's URL and name. The
 * context given to any constructor must be an Activity, because init casts it.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.Banner;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.fenvonex.calvalio.customer.ui.WebViewNewActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.calvalio.weik.mobile.R;

import java.util.List;

public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener{

	AutoScrollViewPager mBannerPager;
	RelativeLayout mBanner;
	View.OnClickListener mBannerListener;
	private Activity mActivity;
	private ImageWrapper mImageWrapper;
	

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

	public BannerView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// A non-Activity context, such as the application context, makes this cast throw
		// ClassCastException.
		mActivity = (Activity) context;
		mImageWrapper = new ImageWrapper(context);
		
		inflate(context, R.layout.vg_banner, this);
		mBanner = (RelativeLayout) findViewById(R.id.banner_content);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// banner height follows the screen width at a 64:27 ratio
		lp.height = DeviceConfig.mWidth * 27 / 64;
		// The changed params are set back so the new size takes effect; for example, a 1080-pixel
		// width gives 1080 * 27 / 64 = 455 pixels tall, since integer division drops the fraction.
		mBanner.setLayoutParams(lp);
		// The adapter starts with no list, so the pager shows no pages until setImages is called.
		mImageAdapter = new ImageAdapter(context);
		mBannerPager = (AutoScrollViewPager) findViewById(R.id.banner_pager);
		mBannerPager.setAdapter(mImageAdapter);
		mBannerPager.setOnPageChangeListener(this);
		// Pages advance every 5000 ms; setInterval repeats the same value for later scrolling.
		mBannerPager.startAutoScroll(5000);
		mBannerPager.setInterval(5000);
		mBannerPager.setBorderAnimation(true);
		
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.banner_indicator);
		// Binding the indicator to the pager makes its dots follow the current page.
		indicator.setViewPager(mBannerPager);
		
		mBannerListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title;
				// The tag is the Banner that instantiateItem stored on this page's ImageView.
				Banner banner = (Banner) v.getTag();
				if (banner.lucName.length() > 6) {
					title = banner.lucName.substring(0, 6) + "...";
				} else {
					title = banner.lucName;
				}
				// The activity gets the full banner name, not the shortened title.
				mActivity.startActivity(WebViewNewActivity.getIntent(mActivity, banner.lucUrl, banner.lucName, false));
			}
		};
	}

	/**
	 * The page-change callbacks do nothing; the class registers itself only to satisfy the
	 * listener interface.
	 */
	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		
	}
	
	/**
	 * A null or empty list hides the whole banner area. Otherwise the list goes to the adapter,
	 * and the adapter is set on the pager again so the pages are rebuilt from the new list.
	 */
	public void setImages(List<Banner> items) {
		if (items == null || items.size() <= 0) {
			mBanner.setVisibility(View.GONE);
		} else {
			mBanner.setVisibility(View.VISIBLE);
			mImageAdapter.setImages(items);
			mBannerPager.setAdapter(mImageAdapter);
			if (mImageAdapter.getCount() > 0) {
				mBanner.setVisibility(View.VISIBLE);
			} else {
				mBanner.setVisibility(View.GONE);
			}
		}
	}
	
	private ImageAdapter mImageAdapter;

	/**
	 * The adapter is an inner class because its pages use the outer mBannerListener and
	 * mImageWrapper. It keeps the caller's list reference, not a copy.
	 */
	public class ImageAdapter extends PagerAdapter {

	    private List<Banner> mImages;
	    private Context mContext;
	    private RoadApp mApp;

	    public ImageAdapter(Context context) {
	        mContext = context;
	        mApp = (RoadApp) RoadApp.getApplication();
	    }

	    @Override
	    public int getCount() {
	        // While no list has been set, reading its size throws, the exception is caught, and
	        // the count stays 0.
	        int count = 0;
	        try {
	            count = mImages.size();
	        } catch (Exception e) {
	        }
	        return count;
	    }

	    public void setImages(List<Banner> images) {
	    	mImages = images;
	    	notifyDataSetChanged();
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        // Each page's key object is the ImageView itself, because instantiateItem returns that
	        // view.
	        return view == object;
	    }

	    @Override
	    public View instantiateItem(ViewGroup container, int position) {
	        Context context = container.getContext();
	        ImageView imageView = null;
            imageView = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag lets the one shared click listener tell which banner was tapped.
            imageView.setTag(mImages.get(position));
            imageView.setOnClickListener(mBannerListener);
            container.addView(imageView);

            // The image address is mPhotoPath concatenated with lucImg. The home default logo is
            // the placeholder image.
            mImageWrapper.displayImage(
            		mApp.mPhotoPath + mImages.get(position).lucImg,
	        		imageView,
	        		mImageWrapper.getHomeActivitysDefaultLogo(getContext()),
	        		null);
	        return imageView;
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // Removing the view that instantiateItem added keeps the container from collecting
	        // stale pages.
	        container.removeView((View) object);
	    }
	}
}
