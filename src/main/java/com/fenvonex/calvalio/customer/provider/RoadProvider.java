/*
 * A content provider that sets the base provider's authority when the class loads. It backs the
 * provider with the shared RoadDatabaseHelper and serves photo files from the cache directory
 * through openFile.
 */
package com.fenvonex.calvalio.customer.provider;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class RoadProvider extends com.evrira.base.provider.RoadProvider {
	private static final String TAG = "MOA.Jinlou.Provider";
	static{
		Log.d(TAG, TAG+" STATIC");
		// Runs once when the class loads, before onCreate on any instance.
		AUTHORITY="com.fenvonex.calvalio.customer.provider";
	}

	@Override
	public boolean onCreate() {
		
		mOpenHelper=RoadDatabaseHelper.getInstance(getContext());
		return true;
	}

	/** content://AUTHORITY/photo/name: a photo that the camera writes (PickPhotoTypeDialog), in the app's cache. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Uses the external cache when there is one and otherwise falls back to internal storage,
		// since getExternalCacheDir returns null when external storage is unavailable.
		File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
		// Only the file name of the last segment is kept, so folder parts are dropped: photo/a.jpg
		// resolves to dir/a.jpg.
		File file = new File(dir, new File(uri.getLastPathSegment()).getName());
		// parseMode turns strings such as "r" or "rw" into flags and throws
		// IllegalArgumentException for an unknown mode.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}
}
