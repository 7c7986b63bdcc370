/*
 * Builds list rows for orders by inflating the vg_order_list_item layout as a BaseListItem and
 * giving it the adapter's inherited image wrapper. The click listener passed to the second
 * constructor is only stored.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class OrderListAdapter extends BaseListAdapter {

    public OrderListAdapter(Context context) {
        super(context);
    }
    private View.OnClickListener listener = null;
	public OrderListAdapter(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}
    /**
     * A new row is inflated on every call, and neither parent nor obj is read here.
     */
    public BaseListItem newView(final Context context, final ViewGroup parent, Object obj) {
        final BaseListItem listItemView = (BaseListItem)mFactory.inflate(R.layout.vg_order_list_item, null, false);
        listItemView.setAdapter(mImageWrapper);
        return listItemView;
    }

}
