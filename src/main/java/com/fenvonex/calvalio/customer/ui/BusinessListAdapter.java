package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

/**
 * List adapter of businesses (Business), one BusinessListItem a row.
 */
public class BusinessListAdapter extends BaseListAdapter {

    public BusinessListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseListItem newView(Context context, ViewGroup parent, Object content) {
        BaseListItem listItemView = (BaseListItem) mFactory.inflate(R.layout.list_item_shop, null, false);
        listItemView.setAdapter(mImageWrapper);
        return listItemView;
    }
}
