package com.fenvonex.calvalio.customer.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenvonex.calvalio.customer.RoadApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's photos grouped by album (the folder's bucket name), newest first, for picking
 * photos to post to the circle.
 */
public class CompanyCircleAlbumGroupManager {

	private static CompanyCircleAlbumGroupManager sInstance;

	private final Map<String, List<String>> mGroups = new LinkedHashMap<String, List<String>>();

	public static synchronized CompanyCircleAlbumGroupManager getInstance() {
		if (sInstance == null) {
			sInstance = new CompanyCircleAlbumGroupManager();
		}
		return sInstance;
	}

	/**
	 * The file paths of the photos of the album, read again from the media store; an empty list
	 * for an unknown album (never null).
	 */
	public synchronized List<String> getListForKey(String key) {
		load();
		List<String> list = mGroups.get(key);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	private void load() {
		mGroups.clear();
		ContentResolver resolver = RoadApp.getApplication().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String group = cursor.getString(1);
				if (path == null) {
					continue;
				}
				List<String> list = mGroups.get(group);
				if (list == null) {
					list = new ArrayList<String>();
					mGroups.put(group, list);
				}
				list.add(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
