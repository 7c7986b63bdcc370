package com.evrira.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bravobex.studio.record.FileSDCardHandler;
import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.sdcard.RecordsPath;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Image loading options and the decoding and saving of picked images.
 */
public class ImageHelper {

	/**
	 * Options for the shared ImageLoader: a loading picture while loading, a failed picture for a
	 * missing or broken image, kept in memory and on disc, corners rounded by roundPixels and a
	 * fade-in of fadeMillis for images fetched from the network.
	 */
	public static DisplayImageOptions initImageOptions(Context context, int roundPixels, int fadeMillis) {
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_loading_failed)
				.showImageOnFail(R.drawable.image_loading_failed)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedFadeInDisplayer(roundPixels, fadeMillis))
				.build();
	}

	/**
	 * Decodes the image at the uri, scaled down by powers of two until it has no more than
	 * maxPixels pixels. Null when it cannot be read.
	 */
	public static Bitmap decodeBitmap(ContentResolver resolver, Uri uri, int maxPixels) {
		InputStream is = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			is = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(is, null, bounds);
			is.close();

			int sample = 1;
			if (maxPixels > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
				while ((long) (bounds.outWidth / sample) * (bounds.outHeight / sample) > maxPixels) {
					sample *= 2;
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			is = resolver.openInputStream(uri);
			return BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Saves the bitmap as a JPEG in the image cache folder on external storage and returns the
	 * file's path; null when there is no bitmap or it cannot be written.
	 */
	public static String saveImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		FileOutputStream fos = null;
		try {
			File dir = new File(FileSDCardHandler.getInstance().getRootPath() + RecordsPath.app_cache_image);
			if (!dir.exists() && !dir.mkdirs()) {
				return null;
			}
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Rounds the corners, then fades the image in when it came from the network.
	 */
	private static class RoundedFadeInDisplayer implements BitmapDisplayer {
		private final int mRoundPixels;
		private final int mFadeMillis;

		RoundedFadeInDisplayer(int roundPixels, int fadeMillis) {
			mRoundPixels = roundPixels;
			mFadeMillis = fadeMillis;
		}

		@Override
		public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
			Bitmap shown = bitmap;
			if (mRoundPixels > 0) {
				try {
					shown = RoundedBitmapDisplayer.roundCorners(bitmap, imageView, mRoundPixels);
				} catch (Exception e) {
					shown = bitmap;
				}
			}
			imageView.setImageBitmap(shown);
			if (mFadeMillis > 0 && loadedFrom == LoadedFrom.NETWORK) {
				FadeInBitmapDisplayer.animate(imageView, mFadeMillis);
			}
			return shown;
		}
	}
}
