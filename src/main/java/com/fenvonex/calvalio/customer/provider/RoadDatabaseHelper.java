/*
 * Provides one shared SQLite helper, created lazily, and makes the tables for four data classes
 * when the database is first created.
 */
package com.fenvonex.calvalio.customer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrira.base.provider.DatabaseHelper;
import com.fenvonex.calvalio.customer.data.Activity;
import com.fenvonex.calvalio.customer.data.AllActivity;
import com.fenvonex.calvalio.customer.data.FilterOfBusiness;
import com.fenvonex.calvalio.customer.data.HotActivity;

public class RoadDatabaseHelper extends DatabaseHelper {
	
	protected RoadDatabaseHelper(Context context) {
		super(context);
	}
	
	/**
	 * Synchronized so that concurrent first calls build a single instance. The context from the
	 * first call is kept, and contexts from later calls are ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if(sInstance==null) {
			sInstance=new RoadDatabaseHelper(context);
		}
		
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each data class creates its own table. A new class that needs a table must be added
		// here.
		new Activity().createTable(db);
		new AllActivity().createTable(db);
		new FilterOfBusiness().createTable(db);
		new HotActivity().createTable(db);
	}

}
