package com.evrira.base.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite helper of the program's cache database. A subclass keeps the single instance in
 * sInstance and creates its tables in onCreate.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "road.db";
	public static final int DATABASE_VERSION = 1;

	protected static DatabaseHelper sInstance;

	protected DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates a table with the columns every cached table has (_id, remote_id, content) followed
	 * by columns, a comma-separated column list such as "shopId TEXT,images TEXT". A trailing comma
	 * is allowed.
	 */
	public static void createTable(SQLiteDatabase db, String tableName, String columns) {
		String extra = columns == null ? "" : columns.trim();
		while (extra.endsWith(","))
			extra = extra.substring(0, extra.length() - 1).trim();
		StringBuilder sql = new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("remote_id TEXT,")
				.append("content TEXT");
		if (extra.length() > 0)
			sql.append(",").append(extra);
		sql.append(")");
		db.execSQL(sql.toString());
	}

	public static void dropTable(SQLiteDatabase db, String tableName) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	/**
	 * The cache is rebuilt on an upgrade: subclasses list their tables in onCreate, so the tables
	 * found are dropped and onCreate runs again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		android.database.Cursor c = db.rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
		try {
			while (c.moveToNext())
				dropTable(db, c.getString(0));
		} finally {
			c.close();
		}
		onCreate(db);
	}
}
