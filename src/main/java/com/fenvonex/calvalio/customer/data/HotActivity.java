/*
 * Carries one hot deal through three forms: a JSON node parsed by assignLight, a ContentValues row
 * written by putContent, and a cursor row read back by the Cursor constructor. createTable
 * declares the columns that putContent fills, and the Columns indices must follow the order of
 * FULL_PROJECTION so each value is read from its own column. clearCache empties the whole table
 * through the content resolver.
 */
package com.fenvonex.calvalio.customer.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evrira.base.RoadApp;
import com.evrira.base.data.Content;
import com.evrira.base.provider.DatabaseHelper;

import org.codehaus.jackson.JsonNode;

/**
 * A hot deal of the recommend list. An entry with mUrl set is a link (opened in the web view)
 * rather than a deal, which is fetched by its mId. JSON keys are the field names without the "m"
 * prefix (images, price, saled, tip, url) plus mId, consumestarttime and consumeendtime ("HH:mm").
 */
public class HotActivity extends Content {
	public long mId;
	public String mImages;
	public float mPrice;
	public long mSaled;
	public String mTip;
	public String mUrl;
	public String consumestarttime;
	public String consumeendtime;

	public HotActivity() {
	}

	/**
	 * Reads a row queried with Columns.FULL_PROJECTION. A null cursor leaves the fields unset.
	 */
	public HotActivity(Cursor cursor) {
		// Positions 0 to 2 of FULL_PROJECTION hold the base columns _ID, REMOTE_ID and CONTENT, so
		// this class's own columns start at index 3.
		super(cursor);
		if (cursor != null) {
			// Reading by fixed index is right only for a cursor queried with FULL_PROJECTION; any
			// other projection shifts every value to the wrong field.
			mImages = cursor.getString(Columns.COLUMN_IMAGES);
			mPrice = cursor.getFloat(Columns.COLUMN_PRICE);
			mSaled = cursor.getLong(Columns.COLUMN_SALED);
			mTip = cursor.getString(Columns.COLUMN_TIP);
			mUrl = cursor.getString(Columns.COLUMN_URL);
			consumestarttime = cursor.getString(Columns.COLUMN_CONSUME_START);
			consumeendtime = cursor.getString(Columns.COLUMN_CONSUME_END);
		}
	}

	@Override
	public void assignLight(JsonNode node) {
		// A missing key reads as 0 or as the empty string, never null; the id key keeps its "mId"
		// spelling, unlike the other keys.
		mId = node.path("mId").asLong();
		mImages = node.path("images").asText();
		mPrice = (float) node.path("price").asDouble();
		mSaled = node.path("saled").asLong();
		mTip = node.path("tip").asText();
		mUrl = node.path("url").asText();
		consumestarttime = node.path("consumestarttime").asText();
		consumeendtime = node.path("consumeendtime").asText();
	}

	@Override
	public void putContent(ContentValues values) {
		// The keys put here are the column names that createTable declares, so each one needs a
		// matching column there.
		super.putContent(values);
		values.put(Columns.IMAGES, mImages);
		values.put(Columns.PRICE, mPrice);
		values.put(Columns.SALED, mSaled);
		values.put(Columns.TIP, mTip);
		values.put(Columns.URL, mUrl);
		values.put(Columns.CONSUME_START, consumestarttime);
		values.put(Columns.CONSUME_END, consumeendtime);
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// Only this class's columns are listed here, as one text of "name TYPE" pairs separated by
		// commas; adding a field means adding it both here and in putContent.
		DatabaseHelper.createTable(db, Table.TABLE_NAME, new StringBuilder()
				.append(Columns.IMAGES).append(" TEXT,")
				.append(Columns.PRICE).append(" REAL,")
				.append(Columns.SALED).append(" INTEGER,")
				.append(Columns.TIP).append(" TEXT,")
				.append(Columns.URL).append(" TEXT,")
				.append(Columns.CONSUME_START).append(" TEXT,")
				.append(Columns.CONSUME_END).append(" TEXT").toString());
	}

	/**
	 * Deletes every row of this table; the category is ignored.
	 */
	@Override
	public void clearCache(String category) {
		// A null selection and null arguments match every row.
		RoadApp.getApplication().getContentResolver().delete(Table.CONTENT_URI, null, null);
	}

	public static interface Columns extends Content.Columns {
		public static final String IMAGES = "images";
		public static final String PRICE = "price";
		public static final String SALED = "saled";
		public static final String TIP = "tip";
		public static final String URL = "url";
		public static final String CONSUME_START = "consumestarttime";
		public static final String CONSUME_END = "consumeendtime";

		/**
		 * Each index is the position of its name in FULL_PROJECTION: for example, COLUMN_TIP is 6
		 * because TIP comes seventh, after _ID, REMOTE_ID, CONTENT, IMAGES, PRICE and SALED.
		 */
		public static final int COLUMN_IMAGES = 3;
		public static final int COLUMN_PRICE = 4;
		public static final int COLUMN_SALED = 5;
		public static final int COLUMN_TIP = 6;
		public static final int COLUMN_URL = 7;
		public static final int COLUMN_CONSUME_START = 8;
		public static final int COLUMN_CONSUME_END = 9;

		public static final String[] FULL_PROJECTION = { _ID, REMOTE_ID, CONTENT, IMAGES, PRICE,
				SALED, TIP, URL, CONSUME_START, CONSUME_END };
	}

	public static final class Table extends Content.Table implements Columns {
		public static final String TABLE_NAME = HotActivity.class.getSimpleName();
		public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
				+ AUTHORITY + "/" + TABLE_NAME);
	}
}
