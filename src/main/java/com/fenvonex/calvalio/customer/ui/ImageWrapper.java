/*
 * Loads images into ImageViews through the Universal Image Loader, picking a size variant of a
 * relative photo path from how large the view is on screen. The displayImage methods measure the
 * view, map its area to a step (nail, small or large), build the path, and store the url, step and
 * options as view tags before starting the load. Those tags let a repeated request for the same
 * url be skipped and let onLoadingFailed retry with the next larger step. Caller listeners are
 * wrapped so this class's own failure handling runs first, and mImageOptions is shared state that
 * each getDefault method replaces.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.evrira.util.ImageHelper;
import com.calvalio.weik.mobile.R;

public class ImageWrapper implements ImageLoadingListener {
	private static final String TAG = "ImageWrapper";

	/**
	 * The library singleton, so every ImageWrapper shares one loader, its caches and its running
	 * tasks.
	 */
	public ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Step codes stored in the tag_step tag; onLoadingFailed relies on their ascending order to
	 * move from nail to small to large.
	 */
	static final int IMAGE_NAIL = 1; // 缩略图

	static final int IMAGE_SMALL = 2; // 小图

	static final int IMAGE_LARGE = 3; // 大图

	/**
	 * Options used by the two-argument displayImage; each getDefault method overwrites this field,
	 * so later calls use whichever options were chosen last.
	 */
	public DisplayImageOptions mImageOptions;
	public DisplayImageOptions mCircleImageOptions;

	/**
	 * Base prefix for urls that do not start with "http", copied from the application when the
	 * wrapper is built.
	 */
	public String mImagePath;

	private Context mContext;	

	public ImageWrapper(Context context) {
		mContext = context;
		// The cast requires the running Application to be a RoadApp.
		RoadApp app = (RoadApp) RoadApp.getApplication();
		mImagePath = app.mPhotoPath;
		mImageOptions = ImageHelper.initImageOptions(context, 5, 100);
	}

	/**
	 * Same path setup as the other constructor, but keeps the caller's options instead of building
	 * defaults.
	 */
	public ImageWrapper(Context context, DisplayImageOptions options) {
		RoadApp app = (RoadApp) RoadApp.getApplication();
		mImagePath = app.mPhotoPath;
		mImageOptions = options;
	}
	
	/**
	 * Each getDefault method rebuilds options through ImageHelper with its own first argument,
	 * stores them in mImageOptions and returns them.
	 */
	public DisplayImageOptions getDefaultBusinessLogo(Context context) {
		mImageOptions = ImageHelper.initImageOptions(context, 5, 100);
		return mImageOptions;	
	}
	
	public DisplayImageOptions getDefaultPersonLogo(Context context) {
		mImageOptions = ImageHelper.initImageOptions(context, 1, 100);
		return mImageOptions;	
	}
	
	public DisplayImageOptions getHomeActivitysDefaultLogo(Context context){
		mImageOptions = ImageHelper.initImageOptions(context, 4, 100);
		return mImageOptions;
	}
	
	public DisplayImageOptions getDefaultFront(Context context) {
		mImageOptions = ImageHelper.initImageOptions(context, 2, 100);
		return mImageOptions;
	}
	
	public DisplayImageOptions getDefaultBack(Context context) {
		mImageOptions = ImageHelper.initImageOptions(context, 3, 100);
		return mImageOptions;
	}
	
	public void displayImage(String url, ImageView imageView,
			DisplayImageOptions options, ImageLoadingListener listener) {
		// A null or empty url returns at once and leaves whatever the view already shows.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageSize targetSize = getImageSizeScaleTo(imageView);
		String oldUrl = null;
		// The cast runs in its own try so a tag that is not a String leaves oldUrl null and the
		// image still loads.
		try {
			oldUrl = (String) imageView.getTag(R.id.tag_url);
		} catch (Exception e) {
		}
		try {

			// The same url as the last request is skipped, even if that request failed after all
			// retries.
			if (oldUrl == null || !oldUrl.equals(url)) {
				int step = getPath(targetSize);
				String path = getPath(url, step);
				// The tags must be set before the load starts, because onLoadingFailed reads url,
				// step and options back from the view.
				imageView.setTag(R.id.tag_url, url);
				imageView.setTag(R.id.tag_step, step);
				imageView.setTag(R.id.tag_option, options);

				mImageLoader.displayImage(path, imageView, options, withListener(listener));
				Log.i(TAG, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as the four-argument displayImage: size-based step, tags, then a load through the
	 * wrapped listener.
	 */
	public void displayImageContactDetail(String url, ImageView imageView,
			DisplayImageOptions options, ImageLoadingListener listener) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageSize targetSize = getImageSizeScaleTo(imageView);
		String oldUrl = null;
		try {
			oldUrl = (String) imageView.getTag(R.id.tag_url);
		} catch (Exception e) {
		}
		try {

			if (oldUrl == null || !oldUrl.equals(url)) {
				int step = getPath(targetSize);
				String path = getPath(url, step);
				imageView.setTag(R.id.tag_url, url);
				imageView.setTag(R.id.tag_step, step);
				imageView.setTag(R.id.tag_option, options);

				mImageLoader.displayImage(path, imageView, options, withListener(listener));
				Log.i(TAG, path);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示银行logo
	 */
	public void displayBankLogo(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		// The url is loaded unchanged with this object as listener and no step tag is written, so
		// a failure is not retried.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ImageSize targetSize = getImageSizeScaleTo(imageView);
		String oldUrl = null;
		try {
			oldUrl = (String) imageView.getTag(R.id.tag_url);
		} catch (Exception e) {
		}
		try {

			if (oldUrl == null || !oldUrl.equals(url)) {
				getPath(targetSize);
				String path = url;
				imageView.setTag(R.id.tag_url, url);
				imageView.setTag(R.id.tag_option, options);
				mImageLoader.displayImage(path, imageView, options, this);
				Log.i(TAG, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Uses the caller's step instead of the view's size; a step of 3 or more fails without retry,
	 * and values outside 1 to 3 load the plain path.
	 */
	public void displayImage(int step, String url, ImageView imageView,
			DisplayImageOptions options, ImageLoadingListener listener) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		getImageSizeScaleTo(imageView);
		String oldUrl = null;
		try {
			oldUrl = (String) imageView.getTag(R.id.tag_url);
		} catch (Exception e) {
		}
		try {

			if (oldUrl == null || !oldUrl.equals(url)) {
				String path = getPath(url, step);
				imageView.setTag(R.id.tag_url, url);
				imageView.setTag(R.id.tag_step, step);
				imageView.setTag(R.id.tag_option, options);

				mImageLoader.displayImage(path, imageView, options, withListener(listener));
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	public void displayImage(String url, ImageView imageView,
			DisplayImageOptions options) {
		displayImage(url, imageView, options, this);
	}
	/**
	 * Falls back to mImageOptions and to this object as the only listener.
	 */
	public void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, mImageOptions);
	}

	public int getPath(ImageSize size) {
		// With mScreenSize 1,000,000, a 300x300 view (90,000) is at most 10% and gets IMAGE_NAIL,
		// 500x800 (400,000) gets IMAGE_SMALL, and anything over 500,000 gets IMAGE_LARGE.
		int sizeSq = size.getWidth() * size.getHeight();
		if (sizeSq <= DeviceConfig.mScreenSize * 0.1) {
			return IMAGE_NAIL;
		} else if (sizeSq <= DeviceConfig.mScreenSize * 0.5) {
			return IMAGE_SMALL;
		}
		return IMAGE_LARGE;
	}

	/**
	 * Paths starting with "http" are returned unchanged whatever the step. Other paths get a
	 * leading slash and a size folder, so "a.jpg" with step 1 becomes mImagePath + "/nail/a.jpg".
	 */
	public String getPath(String url, int step) {
		String path;
		if (url.startsWith("http")) {
			path = url;
		} else {
			if (!url.startsWith("/")) {
				url = "/" + url;
			}
			switch (step) {
			case IMAGE_NAIL:
				path = mImagePath + "/nail" + url;
				break;
			case IMAGE_SMALL:
				path = mImagePath + "/small" + url;
				break;
			// IMAGE_LARGE and any unknown step both use the path without a size folder.
			default:
				path = mImagePath + url;
				break;
			}
		}
		return path;
	}

	/**
	 * Always uses the small folder and only returns the string; "logo.png" becomes mImagePath +
	 * "/small/logo.png", and a null url throws NullPointerException.
	 */
	public String getLogoUrl(String url){
		String path;
		if (url.startsWith("http")) {
			path = url;
		} else {
			if (!url.startsWith("/")) {
				url = "/" + url;
			}

			path = mImagePath + "/small" + url;

		}
		return path;
	}
	
	/**
	 * Each side falls back from the measured size to the layout parameter and then to the screen;
	 * MATCH_PARENT and WRAP_CONTENT are negative, so an unmeasured view with either gets the
	 * screen size and so a larger step.
	 */
	public static ImageSize getImageSizeScaleTo(ImageView imageView) {
		DisplayMetrics dm = imageView.getContext().getResources()
				.getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int width = imageView.getWidth(); // Get actual image width
		if (width <= 0)
			width = lp.width; // Get layout width parameter
		if (width <= 0)
			width = dm.widthPixels; // Get screen width
		int height = imageView.getHeight(); // Get actual image height
		if (height <= 0)
			height = lp.height; // Get layout height parameter
		if (height <= 0)
			height = dm.heightPixels; // Get screen height
		return new ImageSize(width, height);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Log.d(TAG, "onLoadingFailed:  " + imageUri);
		
		// Only the displayImage methods write tag_step, so this also filters out loads started
		// elsewhere.
		Object stepTag = view.getTag(R.id.tag_step);
		if (stepTag == null) {
			// views shown without a size step (e.g. bank logos) are not retried
			return;
		}
		int step = (Integer) stepTag;
		// Rebuilds the path from the stored url: "a.jpg" failing at step 1 retries mImagePath +
		// "/small/a.jpg", then mImagePath + "/a.jpg", then stops; an http url is simply reloaded.
		if (step < IMAGE_LARGE) {
			step = step + 1;
			String url = (String) view.getTag(R.id.tag_url);
			DisplayImageOptions o = (DisplayImageOptions) view
					.getTag(R.id.tag_option);
			String path = getPath(url, step);
			// The tag is advanced before reloading so the next failure moves one step further, and
			// the retry reports only to this object.
			view.setTag(R.id.tag_step, step);
			mImageLoader.displayImage(path, (ImageView) view, o, this);
		}
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
	
	public void cancelDisplayTask(final ImageView imageView) {
		mImageLoader.cancelDisplayTask(imageView);
	}

	/**
	 * Null or this returns this, so callbacks are not delivered twice; otherwise this object's
	 * handler runs before the caller's, so a caller sees onLoadingFailed at every failed step
	 * while retries continue.
	 */
	private ImageLoadingListener withListener(final ImageLoadingListener listener) {
		if (listener == null || listener == this) {
			return this;
		}
		return new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				ImageWrapper.this.onLoadingStarted(imageUri, view);
				listener.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageWrapper.this.onLoadingFailed(imageUri, view, failReason);
				listener.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				ImageWrapper.this.onLoadingComplete(imageUri, view, loadedImage);
				listener.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				ImageWrapper.this.onLoadingCancelled(imageUri, view);
				listener.onLoadingCancelled(imageUri, view);
			}
		};
	}
}
