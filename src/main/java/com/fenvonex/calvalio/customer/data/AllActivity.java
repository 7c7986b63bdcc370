/*
 * Models one shop together with its list of recommended deals, parsed from a JSON object. assign
 * reads the shop fields and a distance, then builds one activity entry per element of the activity
 * array, each with its own optional benefit list. assignLight accepts a Jackson node by reparsing
 * its text as an org.json object and passing it to assign. Columns and Table describe the provider
 * table and URI used by createTable and clearCache.
 */
package com.fenvonex.calvalio.customer.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.evrira.base.RoadApp;
import com.evrira.base.data.Content;
import com.evrira.base.provider.DatabaseHelper;
import com.evrira.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllActivity extends Content {

	private static final boolean DEBUG = true;
	private static final String TAG = AllActivity.class.getSimpleName();

	public long shopId;
	public String shopName;
	public String tradeArea;
	public double longitude;
	public double latitude;

	public String mDistance;

	/**
	 * Null until an activity array is found. Replaced by a new list on each successful parse.
	 */
	public List<activity> mRecommends;

	public class benefit {
		long mId;
		public String mTitle;
	}

	/**
	 * Non-static inner entry type, created only inside assign. Its own Content base fields are
	 * never set there.
	 */
	public class activity extends Content {

		public long mId;
		public String mTitle;
		public String mImages;
		public long mLimitTime;
		public float mPrice;
		public float mRefPrice;
		public long mTotal;
		public long mSaled;
		public String mConsumeStart;
		public String mConsumeEnd;

		public List<benefit> mBenefits;
	}

	public AllActivity() {
	}

	public boolean assign(String content) {
		return true;
	}

	public AllActivity(Cursor cursor) {
		super(cursor);
	}

	/**
	 * A list entry: the same fields as assign(JSONObject).
	 */
	@Override
	public void assignLight(org.codehaus.jackson.JsonNode node) throws Exception {
		// Converts through the node's JSON text. A parse failure of that text propagates as the
		// declared Exception instead of returning false.
		assign(new JSONObject(node.toString()));
	}

	/**
	 * Returns false only for null input. Parse failures are swallowed, and the method still
	 * returns true.
	 */
	public boolean assign(JSONObject jsonObj) {

		if (jsonObj == null) {
			return false;
		}

		// Shop fields are set before the array lookup. A missing activity array leaves them filled
		// and mRecommends unchanged. If an element fails midway, earlier entries stay in the list
		// and later ones are skipped.
		try {

			shopId = jsonObj.optLong("shopId", -1);
			shopName = jsonObj.optString("shopName", "");
			tradeArea = jsonObj.optString("tradeArea", "");
			longitude = jsonObj.optDouble("longitude");
			latitude = jsonObj.optDouble("latitude");
			mDistance = GeoUtils.distance(latitude, longitude);

			// The array key is the inner class's simple name, activity.
			JSONArray recommendsJSON = jsonObj.getJSONArray(activity.class
					.getSimpleName());
			if (recommendsJSON != null) {
				mRecommends = new ArrayList<activity>();

				activity recommend;
				JSONObject recommendJSON;
				for (int i = 0; i < recommendsJSON.length(); i++) {

					recommendJSON = recommendsJSON.getJSONObject(i);

					recommend = new activity();
					// The entry id comes from vid and its image from logo. Its consume times come
					// from consumeStartTime and consumeEndTime.
					recommend.mId = recommendJSON.optLong("vid");
					recommend.mTitle = recommendJSON.optString("title", "");

					recommend.mImages = recommendJSON.optString("logo");
					recommend.mLimitTime = recommendJSON.optLong("endTime");
					// A missing price or ref_price becomes NaN through optDouble. Missing counts
					// become 0.
					recommend.mPrice = (float) recommendJSON.optDouble("price");
					recommend.mRefPrice = (float) recommendJSON
							.optDouble("ref_price");
					recommend.mTotal = recommendJSON.optLong("total");
					recommend.mSaled = recommendJSON.optLong("sold");
					recommend.mConsumeStart = recommendJSON
							.optString("consumeStartTime");
					recommend.mConsumeEnd = recommendJSON
							.optString("consumeEndTime");

					// This separate catch lets an entry without a benefit array still be added,
					// with mBenefits left null.
					try {
						JSONArray proceedingsJSON = recommendJSON
								.getJSONArray(benefit.class.getSimpleName());
						if (proceedingsJSON != null) {
							recommend.mBenefits = new ArrayList<benefit>();

							benefit proceeding;
							JSONObject proceedingJSON;
							for (int j = 0; j < proceedingsJSON.length(); j++) {
								proceedingJSON = proceedingsJSON
										.getJSONObject(j);
								proceeding = new benefit();
								proceeding.mId = proceedingJSON.optLong("id");
								proceeding.mTitle = proceedingJSON.optString(
										"title", "");
								recommend.mBenefits.add(proceeding);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mRecommends.add(recommend);
				}
			}
		} catch (JSONException e) {

		}

		return true;
	}

	public void putContent(ContentValues initialValues) {
		// Logs whenever the DEBUG constant is true, then defers to the base class.
		if (DEBUG)
			Log.v(TAG, "putContent");
		super.putContent(initialValues);
	}

	public void createTable(SQLiteDatabase db) {
		// Declares the same TEXT columns as the single-deal table, under this class's own table
		// name.
		DatabaseHelper.createTable(
				db,
				Table.TABLE_NAME,
				new StringBuilder()
						.append(Columns.SHOP_ID)
						.append(" TEXT,")
						.append(Columns.IMAGES)
						.append(" TEXT,")
						.append(Columns.REMAIN_TIME)
						.append(" TEXT,")
						.append(Columns.PRICE)
						.append(" TEXT,")
						.append(Columns.REF_PRICE)
						.append(" TEXT,")
						.append(Columns.TOTAL)
						.append(" TEXT,")
						.append(Columns.SALED)
						.append(" TEXT,")
						.append(Columns.TIP).append(" TEXT,").toString());
	}

	/**
	 * Removes every row under this table's URI.
	 */
	public void clearCache(String user) {
		RoadApp app = RoadApp.getApplication();
		app.getContentResolver().delete(Table.CONTENT_URI, null, null);
	}

	public static interface Columns extends Content.Columns {
		public static final String SHOP_ID = "shopId";
		public static final String IMAGES = "images";
		public static final String REMAIN_TIME = "remainTime";
		public static final String PRICE = "address";
		public static final String REF_PRICE = "refPrice";
		public static final String TOTAL = "total";
		public static final String SALED = "saled";
		public static final String TIP = "tip";

		public static final int COLUMN_SHOP_ID = 3;
		public static final int COLUMN_IMAGES = 4;
		public static final int COLUMN_REMAIN_TIME = 5;
		public static final int COLUMN_ADDRESS = 6;
		public static final int COLUMN_PRICE = 6;
		public static final int COLUMN_REF_PRICE = 7;
		public static final int COLUMN_TOTAL = 8;
		public static final int COLUMN_SALED = 9;
		public static final int COLUMN_TIP = 10;

		public static final String[] FULL_PROJECTION = { "_id", "remote_id",
				"content", "shopId", "images", "remainTime", "address",
				"refPrice", "total", "saled", "tip" };
	}

	public static final class Table extends Content.Table implements Columns {
		/**
		 * Names the table AllActivity and builds its content URI from the base authority plus that
		 * name.
		 */
		public static final String TABLE_NAME = AllActivity.class
				.getSimpleName();
		public static final Uri CONTENT_URI = Uri.parse(new StringBuilder()
				.append(ContentResolver.SCHEME_CONTENT).append("://")
				.append(Table.AUTHORITY).append("/").append(TABLE_NAME)
				.toString());
	}

}
