/*
 * Resolves each URI to a table from its first path segment, and to a row when a second segment is
 * present, then runs the SQLite call through mOpenHelper, which must be set before any data call.
 * Queries register the URI for change notification. Inserts that succeed, and updates and deletes
 * that do not throw, notify observers of that URI. Errors in the data methods are logged and
 * returned as null or 0.
 */
package com.evrira.base.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.List;

/**
 * Content provider over the cache database. A URI content://AUTHORITY/Table names a table and
 * content://AUTHORITY/Table/id one row of it. The subclass sets AUTHORITY and opens mOpenHelper
 * in onCreate. Queries of a table that does not exist give null rather than an error.
 */
public class RoadProvider extends ContentProvider {
	private static final String TAG = "RoadProvider";

	public static String AUTHORITY = "com.evrira.base.provider";

	/**
	 * While this is null, each data method throws inside its try and so returns null or 0.
	 */
	protected SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		return true;
	}

	private static String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
		// The data methods catch this exception; getType does not, so a URI without a path throws
		// there.
		if (segments == null || segments.isEmpty())
			throw new IllegalArgumentException("Unknown URI " + uri);
		return segments.get(0);
	}

	/**
	 * The selection, narrowed to the row _id when the URI names one.
	 */
	private static String where(Uri uri, String selection) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() < 2)
			return selection;
		String byId = "_id=" + segments.get(1);
		return (selection == null || selection.length() == 0) ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			Cursor c = db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
			if (c != null && getContext() != null)
				c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		} catch (Exception e) {
			Log.w(TAG, "query " + uri + ": " + e);
			return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		String table = table(uri);
		// One segment names a whole table and gets the dir type; two or more get the item type.
		if (uri.getPathSegments().size() < 2)
			return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table;
		return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + table;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			long id = db.insert(table(uri), null, values);
			// SQLiteDatabase.insert returns -1 on failure, and then no observer is notified.
			if (id < 0)
				return null;
			Uri row = ContentUris.withAppendedId(uri, id);
			notifyChange(uri);
			return row;
		} catch (Exception e) {
			Log.w(TAG, "insert " + uri + ": " + e);
			return null;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			int count = db.delete(table(uri), where(uri, selection), selectionArgs);
			// Observers are notified even when no row was deleted.
			notifyChange(uri);
			return count;
		} catch (Exception e) {
			Log.w(TAG, "delete " + uri + ": " + e);
			return 0;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			int count = db.update(table(uri), values, where(uri, selection), selectionArgs);
			notifyChange(uri);
			return count;
		} catch (Exception e) {
			Log.w(TAG, "update " + uri + ": " + e);
			return 0;
		}
	}

	private void notifyChange(Uri uri) {
		// getContext() returns null until the provider is attached.
		if (getContext() != null)
			getContext().getContentResolver().notifyChange(uri, null);
	}
}
