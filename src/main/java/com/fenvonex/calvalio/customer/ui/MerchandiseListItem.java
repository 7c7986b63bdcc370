/*
 * Binds a Merchandise to the views of its row layout: name, price behind a "¥" sign, shop name,
 * and the logo when both an image wrapper and a logo path exist.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Merchandise;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

/**
 * Row of a goods item (layout vg_merchandise_item, whose root this is): logo, name, price and
 * shop name.
 */
public class MerchandiseListItem extends BaseListItem {

    public MerchandiseListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBind() {
        // The bound content is cast directly, so only Merchandise records may reach this row.
        Merchandise content = (Merchandise) mContent;
        ((TextView) findViewById(R.id.goods_name)).setText(content.goodsName);
        ((TextView) findViewById(R.id.goods_price)).setText("¥ " + StringUtils.formatDecimal(content.price));
        ((TextView) findViewById(R.id.goods_shop)).setText(content.shopName);
        // goods_logo is not changed when there is no wrapper or no logo path.
        if (mImageWrapper != null && !TextUtils.isEmpty(content.logo)) {
            mImageWrapper.displayImage(mImageWrapper.getLogoUrl(content.logo), (ImageView) findViewById(R.id.goods_logo));
        }
    }
}
