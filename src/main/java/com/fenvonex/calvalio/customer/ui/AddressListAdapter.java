/*
 * A list adapter that creates an AddressListItem for each row. It passes along an optional
 * addressId so the row whose shop matches it can show a selection mark.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;

public class AddressListAdapter extends BaseListAdapter {

    private String addressId;

    /**
     * With this constructor addressId stays null, so no row shows the selection mark.
     */
    public AddressListAdapter(Context context) {
        super(context);

    }

    public AddressListAdapter(Context context, String addressId) {
        super(context);
        this.addressId = addressId;
    }
    @Override
    public BaseListItem newView(Context context, ViewGroup parent,
                                Object content) {

        AddressListItem listItemView = new AddressListItem(context, mImageWrapper,addressId);
        listItemView.setAdapter(mImageWrapper);

        return listItemView;
    }
}
