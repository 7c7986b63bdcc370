/*
 * Models a shop deal. It is filled from a JSON object, moved between components as a Parcelable,
 * and described by a content-provider table. assign(JSONObject) reads the shop, price and stock
 * fields, computes a distance string from the coordinates, and collects benefit entries. It then
 * flattens the goods list into mContent as one name-times-count line per entry. writeToParcel and
 * the private Parcel constructor must keep an identical field order, because the Parcel carries no
 * field names. The nested Columns and Table types give the SQLite column names, projection indices
 * and content URI used by createTable and clearCache.
 */
package com.fenvonex.calvalio.customer.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fenvonex.calvalio.customer.config.ModuleConfig;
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
public class Activity extends Content implements Parcelable {
	@SuppressWarnings("unused")
	private static final boolean DEBUG = true;
	private static final String TAG = Activity.class.getSimpleName();

	public long mShopId;
	public String mShopName;
	public String mTradeArea;
	public String mDistance;
	public double mLongitude;
	public double mLatitude;

	public String mAddress;
	public String mImages;
	public long mLimitTime;
	public float mPrice;
	public float mRefPrice;
	public long mTotal;
	public long mSaled;
	public String mTitle;
	public long mServiceID;
	public String mContent;

	public String mConsumeStart;
	public String mConsumeEnd;

	/**
	 * Stays null until assign finds a benefit array or a Parcel carries at least one entry.
	 */
	public List<benefit> mBenefits;

	/**
	 * @see android.os.Parcelable#describeContents
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * @see android.os.Parcelable#writeToParcel
	 */
	public void writeToParcel(Parcel out, int flags) {
		// The Parcel constructor reads these fields back in exactly this order. Adding, removing
		// or moving a write needs the same change there.
		out.writeLong(mShopId);
		out.writeString(mContent);
		out.writeString(mShopName);
		out.writeString(mTradeArea);
		out.writeString(mDistance);
		out.writeDouble(mLongitude);
		out.writeDouble(mLatitude);
		out.writeString(mAddress);
		// Longitude is written a second time at this slot, and the Parcel constructor reads it
		// again at the matching slot. Both sides must stay in step.
		out.writeDouble(mLongitude);
		out.writeString(mImages);
		out.writeLong(mLimitTime);
		out.writeFloat(mPrice);
		out.writeFloat(mRefPrice);
		out.writeLong(mTotal);
		out.writeLong(mSaled);
		out.writeString(mTitle);
		out.writeLong(mServiceID);
		out.writeString(mConsumeStart);
		out.writeString(mConsumeEnd);

		// A null list is written as count 0, followed by one id and title pair per benefit.
		int nBenefit = 0;

		if (mBenefits != null)
			nBenefit = mBenefits.size();

		out.writeInt(nBenefit);

		for (int i = 0; i < nBenefit; i++) {
			out.writeLong(mBenefits.get(i).mId);
			out.writeString(mBenefits.get(i).mTitle);
		}
	}

	/**
	 * @see android.os.Parcelable.Creator
	 */
	public static final Parcelable.Creator<Activity> CREATOR = new Parcelable.Creator<Activity>() {
		public Activity createFromParcel(Parcel in) {
			return new Activity(in);
		}

		public Activity[] newArray(int size) {
			return new Activity[size];
		}
	};

	/**
	 * Non-static inner class, so instances are created only from instance code of an enclosing
	 * Activity, as assign and the Parcel constructor do.
	 */
	public class benefit {

		long mId;
		public String mTitle;

	}

	/**
	 * Only used as a temporary holder while building mContent in assign. It is never stored.
	 */
	public class suit {

		long mId;
		public String name;
		public long num;

	}

	public Activity() {
	}

	/**
	 * Ignores its argument and reports success without changing any field.
	 */
	public boolean assign(String content) {
		return true;
	}

	public Activity(Cursor cursor) {
		super(cursor);
	}

	/**
	 * Returns false only for a null object. Any non-null input returns true, even when nested
	 * parts fail to parse.
	 */
	public boolean assign(JSONObject jsonObj) {

		if (jsonObj == null) {
			return false;
		}

		// Missing shopId becomes -1. Missing shopName and tradeArea become empty strings.
		mShopId = jsonObj.optLong("shopId", -1);
		mShopName = jsonObj.optString("shopName", "");
		mTradeArea = jsonObj.optString("tradeArea", "");
		// optDouble with no default yields NaN for a missing key, so a missing price becomes NaN
		// after the cast. optLong fields default to 0.
		mLongitude = jsonObj.optDouble("longitude");
		mLatitude = jsonObj.optDouble("latitude");
		mImages = jsonObj.optString("images");
		mLimitTime = jsonObj.optLong("endTime");
		mPrice = (float) jsonObj.optDouble("price");
		mRefPrice = (float) jsonObj.optDouble("ref_price");
		mTotal = jsonObj.optLong("total");
		mSaled = jsonObj.optLong("sold");
		mTitle = jsonObj.optString("title");
		mAddress = jsonObj.optString("address");
		mServiceID = jsonObj.optLong("serviceId");
		// Derived from the just-parsed latitude and longitude, so it must run after them.
		mDistance = GeoUtils.distance(mLatitude, mLongitude);

		try {
			// The array key is the inner class's simple name, benefit. When it is absent,
			// getJSONArray throws, the catch below logs it, and mBenefits keeps its previous
			// value.
			JSONArray proceedingsJSON = jsonObj.getJSONArray(benefit.class
					.getSimpleName());
			if (proceedingsJSON != null) {
				mBenefits = new ArrayList<benefit>();

				benefit proceeding;
				JSONObject proceedingJSON;
				for (int j = 0; j < proceedingsJSON.length(); j++) {
					proceedingJSON = proceedingsJSON.getJSONObject(j);
					proceeding = new benefit();
					proceeding.mId = proceedingJSON.optLong("id");
					proceeding.mTitle = proceedingJSON.optString("title", "");
					mBenefits.add(proceeding);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Reset before parsing goods, so a missing goods object leaves mContent empty rather than
		// stale. The consume times, however, keep their previous values.
		mContent = "";

		StringBuffer content = new StringBuffer("");

		try {
			// Any JSONException in this block stops it. Lines appended so far are discarded
			// because mContent is assigned only at the end.
			JSONObject good = jsonObj.getJSONObject("goods");

			mConsumeStart = good.optString("startTime");
			mConsumeEnd = good.optString("endTime");
			JSONArray goods = good.getJSONArray("goodsInfo");
			suit gooditem;
			JSONObject goodjson;
			boolean save = false;
			if (goods != null)
				for (int j = 0; j < goods.length(); j++) {
					goodjson = goods.getJSONObject(j);
					gooditem = new suit();
					gooditem.num = goodjson.optLong("num");
					gooditem.name = goodjson.optString("serviceName", "");

					// For goodsInfo [{serviceName:"Tea",num:2},{serviceName:"Cake",num:1}], this
					// builds "Teax2\nCakex1\n", which is trimmed to "Teax2\nCakex1" below.
					content.append(gooditem.name + "x" + gooditem.num + "\n");
					save = true;
				}
			// drop the trailing newline
			if (save)
				content.setLength(content.length() - 1);
			mContent = content.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return true;
	}

	public void putContent(ContentValues initialValues) {
		// Logs only when the module config reports a debuggable build, then defers to the base
		// class.
		if (ModuleConfig.getInstance().isDebuggable())
			Log.v(TAG, "putContent");
		super.putContent(initialValues);
	}

	public void createTable(SQLiteDatabase db) {
		// Every extra column is declared TEXT, including the numeric ones. The base helper
		// receives the column list as a single string.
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
	 * Deletes every row under this table's URI through the app's content resolver.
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

		/**
		 * Each index points into FULL_PROJECTION. For example, index 3 is shopId and index 10 is
		 * tip.
		 */
		public static final int COLUMN_SHOP_ID = 3;
		public static final int COLUMN_IMAGES = 4;
		public static final int COLUMN_REMAIN_TIME = 5;
		public static final int COLUMN_ADDRESS = 6;
		public static final int COLUMN_PRICE = 6;
		public static final int COLUMN_REF_PRICE = 7;
		public static final int COLUMN_TOTAL = 8;
		public static final int COLUMN_SALED = 9;
		public static final int COLUMN_TIP = 10;

		/**
		 * The order must match the COLUMN_ indices above when reading a cursor built from this
		 * projection.
		 */
		public static final String[] FULL_PROJECTION = { "_id", "remote_id",
				"content", "shopId", "images", "remainTime", "address",
				"refPrice", "total", "saled", "tip" };
	}

	public static final class Table extends Content.Table implements Columns {
		/**
		 * Names the table after the class, Activity, and builds the content URI from the base
		 * authority plus that name.
		 */
		public static final String TABLE_NAME = Activity.class.getSimpleName();
		public static final Uri CONTENT_URI = Uri.parse(new StringBuilder()
				.append(ContentResolver.SCHEME_CONTENT).append("://")
				.append(Table.AUTHORITY).append("/").append(TABLE_NAME)
				.toString());
	}

	/**
	 * Used only by CREATOR. A count of 0 leaves mBenefits null, so an empty list written out comes
	 * back as null.
	 */
	private Activity(Parcel in) {
		mShopId = in.readLong();
		mContent = in.readString();
		mShopName = in.readString();
		mTradeArea = in.readString();
		mDistance = in.readString();
		mLongitude = in.readDouble();
		mLatitude = in.readDouble();
		mAddress = in.readString();
		mLongitude = in.readDouble();
		mImages = in.readString();
		mLimitTime = in.readLong();
		mPrice = in.readFloat();
		mRefPrice = in.readFloat();
		mTotal = in.readLong();
		mSaled = in.readLong();
		mTitle = in.readString();
		mServiceID = in.readLong();

		mConsumeStart = in.readString();
		mConsumeEnd = in.readString();

		int size = in.readInt();
		if (size > 0) {
			mBenefits = new ArrayList<benefit>();
			for (int i = 0; i < size; i++) {
				benefit b = new benefit();
				b.mId = in.readLong();
				b.mTitle = in.readString();
				mBenefits.add(b);
			}
		}
	}

}
