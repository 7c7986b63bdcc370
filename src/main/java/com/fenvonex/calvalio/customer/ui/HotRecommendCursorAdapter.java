/*
 * Adapts HotActivity rows stored in a content provider to a list. Rows are read from
 * HotActivity.Table's content URI with its full projection, and each cursor row is turned into a
 * HotActivity. Calls are logged at verbose level while DEBUG is true.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenvonex.calvalio.customer.data.HotActivity;
import com.evrira.base.data.Content;
import com.evrira.ui.BaseListCursorAdapter;

public class HotRecommendCursorAdapter extends BaseListCursorAdapter {
    
    private static final String TAG = HotRecommendCursorAdapter.class.getSimpleName();
    private static final boolean DEBUG = true;

    public HotRecommendCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    protected Content newContent(Cursor cursor) {
        // Builds the content object from the cursor's current row.
        return new HotActivity(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if(DEBUG) Log.v(TAG, "newView");
        return null;
    }

    @Override
    public Uri onCreateUri() {
        if(DEBUG) Log.v(TAG, "getUri");
        return HotActivity.Table.CONTENT_URI;
    }

    @Override
    public String[] onCreateProjection() {
        if(DEBUG) Log.v(TAG, "getProjection");
        return HotActivity.Table.FULL_PROJECTION;
    }

}
