/*
 * Lists special-price rooms. Each row shows the room name, the shop, a price prefixed with "¥ "
 * and a time range written as start-end. The row's grab button passes the currently bound room to
 * BusinessSpecialActivity.onBuyAction when that activity hosts the list.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.GoodsElement;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

/**
 * Special-price rooms (GoodsElement) of BusinessSpecialActivity: room, shop, price and consume
 * time, with a grab button that hands the room to the screen's onBuyAction.
 */
public class BusinessSpecialAdapter extends BaseListAdapter {

    public BusinessSpecialAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseListItem newView(Context context, ViewGroup parent, Object content) {
        // Each row is built in code, and its layout is inflated into the row itself rather than
        // used as the row.
        return new SpecialListItem(mContext, mImageWrapper);
    }

    class SpecialListItem extends BaseListItem implements View.OnClickListener {

        SpecialListItem(Context context, ImageWrapper imageWrapper) {
            super(context, imageWrapper);
            View.inflate(context, R.layout.vg_business_special_item, this);
            // The listener is set once, when the row is built. Because onClick reads mContent at
            // click time, a recycled row acts on whatever room it is currently showing.
            findViewById(R.id.btn_room_grab).setOnClickListener(this);
        }

        @Override
        public void onBind() {
            GoodsElement goods = (GoodsElement) mContent;
            ((TextView) findViewById(R.id.goods_name)).setText(goods.mGoodsName);
            ((TextView) findViewById(R.id.goods_shop)).setText(goods.mShopName);
            ((TextView) findViewById(R.id.goods_price)).setText("¥ " + StringUtils.formatDecimal(goods.mGoodsPrice));
            ((TextView) findViewById(R.id.consume_time)).setText(goods.mStartTime + "-" + goods.mEndTime);
        }

        @Override
        public void onClick(View v) {
            // Under any other host activity, the grab button does nothing.
            if (mContext instanceof BusinessSpecialActivity) {
                ((BusinessSpecialActivity) mContext).onBuyAction((GoodsElement) mContent);
            }
        }
    }
}
