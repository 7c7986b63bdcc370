/*
 * A row view for a shop address. Each constructor inflates the same layout into the view. onBind
 * fills in the name and address from the bound ShopAddress, and shows the selection mark only when
 * addressId equals the shop's shopId.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ShopAddress;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class AddressListItem extends BaseListItem {


    private String addressId;

    public AddressListItem(Context context,
                            ImageWrapper adapter) {
        super(context, adapter);
        View.inflate(context, R.layout.vg_address_list_item, this);

    }

    public AddressListItem(Context context, ImageWrapper adapter, String addressId){
        super(context, adapter);
        this.addressId = addressId;
        View.inflate(context, R.layout.vg_address_list_item, this);

    }


    /**
     * Used for inflation from XML attributes, and addressId stays null here. Rows built with the
     * two constructors without an addressId never show the mark.
     */
    public AddressListItem(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.vg_address_list_item, this);

    }

    @Override
    public final void onBind() {
        // mContent must be a ShopAddress, or the cast throws.
        ShopAddress content = (ShopAddress)mContent;
        TextView shopName = (TextView) findViewById(R.id.shop_name);
        TextView shopAddress = (TextView) findViewById(R.id.shop_address);
        // The mark's visibility is set in both branches, so a row ends up right regardless of an
        // earlier binding. A null or empty addressId hides the mark, and GONE keeps the hidden
        // mark from taking up space.
        if(!TextUtils.isEmpty(addressId) && addressId.equals(content.shopId))
            findViewById(R.id.shop_seclect).setVisibility(View.VISIBLE);
        else
        findViewById(R.id.shop_seclect).setVisibility(View.GONE);
        shopName.setText(content.name);
        shopAddress.setText(content.address);
    }



}
