/*
 * Adapter for the message list: it builds each row as a MessageListItem, hands every row one
 * shared image wrapper set up for rounded avatar loading, and binds each row to its Message
 * content. It also passes on a click listener for a detail action, when one is given.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evrira.base.data.Content;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class MessageAdapter extends BaseListAdapter {
    View.OnClickListener mViewListener;

    /**
     * Every row uses the same image options: the logo drawable is shown while loading, when the
     * URI is empty and when loading fails. Images are cached in memory and on disk and drawn with
     * a corner radius of 16.
     */
    public MessageAdapter(Context aContext, final View.OnClickListener vl) {
        super(aContext);
        mViewListener = vl;
        mImageWrapper.mImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.busslogo)
                .showImageForEmptyUri(R.drawable.busslogo)
                .showImageOnFail(R.drawable.busslogo)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(16))
                .build();
    }

    @Override
    public BaseListItem newView(Context context, ViewGroup parent, Object aData) {
        // The cast needs the root of vg_my_message_item to be a MessageListItem; any other root
        // type throws ClassCastException here.
        MessageListItem listItemView = (MessageListItem) mFactory.inflate(R.layout.vg_my_message_item, null, false);
        listItemView.setAdapter(mImageWrapper);
        return listItemView;
    }

    @Override
    public void onBind(BaseListItem view, Content content) {
        MessageListItem itemView;
        itemView = (MessageListItem) view;
        itemView.bind(mContext, content);
        // The listener is optional: with null, rows are bound but no detail listener is set.
        if (mViewListener != null)
            itemView.setOnViewDetailClickListener(mViewListener);
    }
}
