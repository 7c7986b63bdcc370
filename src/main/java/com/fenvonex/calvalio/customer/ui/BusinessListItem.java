/*
 * Fills a business row with its name, type, lowest price (prefixed with "¥ ") and address, and
 * loads its logo through the image wrapper when one is set.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Business;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

/**
 * Row of a business (layout list_item_shop, whose root this is): logo, name, type, lowest price
 * and address.
 */
public class BusinessListItem extends BaseListItem {

    public BusinessListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBind() {
        // Only Business content may be bound here; any other Content type fails this cast.
        Business content = (Business) mContent;
        ((TextView) findViewById(R.id.shop_name)).setText(content.name);
        ((TextView) findViewById(R.id.shop_type)).setText(content.shopType);
        ((TextView) findViewById(R.id.shop_price)).setText("¥ " + StringUtils.formatDecimal(content.minPrice));
        ((TextView) findViewById(R.id.shop_address)).setText(content.address);
        // With no wrapper or an empty logo, the logo view is left untouched.
        if (mImageWrapper != null && !TextUtils.isEmpty(content.logo)) {
            mImageWrapper.displayImage(mImageWrapper.getLogoUrl(content.logo), (ImageView) findViewById(R.id.shop_logo));
        }
    }
}
