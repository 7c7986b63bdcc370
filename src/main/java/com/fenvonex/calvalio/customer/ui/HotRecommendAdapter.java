/*
 * Supplies list rows for the hot recommendation list. Every content item is shown in a
 * vg_process_item row that shares this adapter's image loader settings. Images show placeholders
 * while loading, for an empty URI and on failure. They are cached in memory and on disk and drawn
 * with rounded corners of radius 8.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class HotRecommendAdapter extends BaseListAdapter {

    public HotRecommendAdapter(Context context) {
        super(context);
        mImageWrapper.mImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.image_loading)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.image_loading_failed)
            .cacheInMemory()
            .cacheOnDisc()
            .displayer(new RoundedBitmapDisplayer(8))
            .build();
    }

    @Override
    public BaseListItem newView(Context context,ViewGroup parent,Object content) {
        BaseListItem listItemView = null;
        // Inflation does not depend on the content, so lucky entries and regular activities use
        // the same layout and differ only in onBind.
        listItemView = (BaseListItem) mFactory.inflate(R.layout.vg_process_item, null,false);
        listItemView.setAdapter(mImageWrapper);
        return  listItemView;
    }
}
