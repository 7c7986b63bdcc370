package com.evrira.base.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Base of every data object. A subclass fills itself from a JSON node in assign (full parse, for
 * detail replies) or assignLight (light parse, for list entries). A class that overrides neither
 * makes assignLight throw, so the parsers fall back to Jackson mapping of its public fields.
 * Unknown JSON keys are ignored by that mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Content {

	public Content() {
	}

	/**
	 * For rows read through the content provider. The base keeps nothing from the cursor.
	 */
	public Content(Cursor cursor) {
	}

	/**
	 * Full parse. By default the same as the light parse.
	 */
	public void assign(JsonNode node) throws Exception {
		assignLight(node);
	}

	/**
	 * Light parse. The base cannot parse anything and throws, so callers use Jackson instead.
	 */
	public void assignLight(JsonNode node) throws Exception {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no JSON parse");
	}

	/**
	 * Puts the values of this object into a row for the content provider. The base has none.
	 */
	public void putContent(ContentValues values) {
	}

	/**
	 * Creates the cache table of this class. The base has no table.
	 */
	public void createTable(SQLiteDatabase db) {
	}

	/**
	 * Removes the cached rows of this class. The base has no table.
	 */
	public void clearCache(String category) {
	}

	/**
	 * Builds one object of cls per element of the array node with assignLight. A missing or
	 * non-array node gives an empty list; an element that fails to parse is left out.
	 */
	protected static <T extends Content> List<T> assignList(JsonNode array, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		if (array == null || !array.isArray())
			return list;
		Iterator<JsonNode> it = array.iterator();
		while (it.hasNext()) {
			JsonNode item = it.next();
			try {
				T content = cls.newInstance();
				content.assignLight(item);
				list.add(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Columns every cached table has: _id, remote_id and content (positions 0, 1 and 2).
	 */
	public static interface Columns extends BaseColumns {
		public static final String REMOTE_ID = "remote_id";
		public static final String CONTENT = "content";
	}

	public static class Table implements Columns {
		/**
		 * Authority of the program's provider (customer.provider.RoadProvider).
		 */
		public static final String AUTHORITY = "com.fenvonex.calvalio.customer.provider";
	}
}
