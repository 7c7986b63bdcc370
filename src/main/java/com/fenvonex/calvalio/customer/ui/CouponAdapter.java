/*
 * List adapter whose rows are CouponListItem views, each built with and attached to the adapter's
 * shared mImageWrapper.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;

public class CouponAdapter extends BaseListAdapter {
    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseListItem newView(Context context, ViewGroup parent, Object obj) {
        CouponListItem itemView = new CouponListItem(context, mImageWrapper);
        itemView.setAdapter(mImageWrapper);
        return itemView;
    }
}
