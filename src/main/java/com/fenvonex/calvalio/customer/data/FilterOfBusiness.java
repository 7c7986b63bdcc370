/*
 * Holds one selectable filter option, with an id, a display name and a default content id, as a
 * Content row built either from fields or from a database cursor. The cursor constructor reads its
 * fields at the fixed indexes declared in Columns, which line up with FULL_PROJECTION, so the
 * cursor must be queried with that projection for the values to land correctly. Table names the
 * table after the class's simple name and builds its content URI from AUTHORITY. clearCache
 * deletes every row at that URI through the application's content resolver and ignores its
 * category argument.
 */
package com.fenvonex.calvalio.customer.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.evrira.base.RoadApp;
import com.evrira.base.data.Content;
import com.evrira.base.provider.DatabaseHelper;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterOfBusiness extends Content {

    private static final String TAG = FilterOfBusiness.class.getSimpleName();
    private static final boolean DEBUG = true;

    public long id;
    public String name;
    public long default_id;


    public FilterOfBusiness() {
    }

    public FilterOfBusiness(long id, String name, long def_id) {
        this.id = id;
        this.name = name;
        this.default_id = def_id;
    }

    /**
     * Content reads its own fields from the cursor first; when the cursor is null, the three
     * fields here keep their Java defaults of 0, null and 0.
     */
    public FilterOfBusiness(Cursor c){
        super(c);
        if(c!=null){
            this.id = c.getLong(Columns.COLUMN_ID);
            this.name = c.getString(Columns.COLUMN_NAME);
            this.default_id = c.getLong(Columns.COLUMN_DEFAULT_CONTENT_ID);

        }
    }

    @Override
    public void putContent(ContentValues values) {
        if(DEBUG) Log.v(TAG,"putContent");
        super.putContent(values);
    }

    @Override public void createTable(SQLiteDatabase db) {
        // All three columns are declared TEXT, yet the cursor constructor reads id and default_id
        // back with getLong.
        DatabaseHelper.createTable(db, Table.TABLE_NAME, ""
                + FilterOfBusiness.Columns.ID + " TEXT,"
                + FilterOfBusiness.Columns.NAME + " TEXT,"
                + Columns.DEFAULT_CONTENT_ID + " TEXT,"
        );
    }

    @Override
    public void clearCache(String category) {
        RoadApp.getApplication().getContentResolver().delete(FilterOfBusiness.Table.CONTENT_URI, null, null);
    }

    public static final class Table extends Content.Table implements Columns {
        public static final String TABLE_NAME = FilterOfBusiness.class.getSimpleName();
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY  + "/" + TABLE_NAME);
    }

    public static interface Columns extends Content.Columns {

        /**
         * Order matters: _ID and REMOTE_ID take positions 0 and 1, so ID, NAME and
         * DEFAULT_CONTENT_ID land at the COLUMN_* indexes 2, 3 and 4 used by the cursor
         * constructor.
         */
        public static final String[] FULL_PROJECTION = {
                _ID,
                REMOTE_ID,
                Columns.ID,                        // COLUMN_ID
                Columns.NAME,                   // COLUMN_NAME
                Columns.DEFAULT_CONTENT_ID,

        };


        public static final int COLUMN_ID = 2;
        public static final String ID = "id";

        public static final int COLUMN_NAME = 3;
        public static final String NAME = "name";

        public static final int COLUMN_DEFAULT_CONTENT_ID = 4;
        public static final String DEFAULT_CONTENT_ID = "def_content";

    }
}
