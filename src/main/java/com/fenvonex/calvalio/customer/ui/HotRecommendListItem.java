/*
 * Renders one hot recommendation row from a HotActivity. Each bind loads the image from the
 * wrapper's base path plus the item's image path. It then switches layouts by mUrl: regular
 * activities, which have no URL, show a container with the consumption time range, the price and
 * the sold count. Lucky link entries, which do carry a URL, hide that container and show only the
 * image. The child views are looked up again on every bind, so the fields hold only the latest
 * lookup.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.HotActivity;
import com.bravobex.studio.util.DateUtil;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import java.util.Calendar;

public class HotRecommendListItem extends BaseListItem {
    
    private static final String TAG = HotRecommendListItem.class.getSimpleName();
    private static final boolean DEBUG = true;

    private ImageView mImageView;

    private TextView mRemainTimeView;

    private TextView mPriceView;

    private TextView mSaledView;

    public HotRecommendListItem(Context context, ImageWrapper adapter) {
        super(context, adapter);
        if(DEBUG) Log.v(TAG, "HotRecommendListItem");
    }
    
    public HotRecommendListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(DEBUG) Log.v(TAG, "HotRecommendListItem");
    }
    
    @Override 
    public final void onBind() {
        if(DEBUG) Log.v(TAG, "onBind");
        // Assumes every bound content is a HotActivity.
        HotActivity content = (HotActivity) mContent;

        mImageView = (ImageView) findViewById(R.id.recommend_image);
        mImageWrapper.mImageLoader.displayImage(mImageWrapper.mImagePath+content.mImages, mImageView, mImageWrapper.mImageOptions,null);
        if (TextUtils.isEmpty(content.mUrl)) {
            findViewById(R.id.info_containor).setVisibility(View.VISIBLE);
            mRemainTimeView = (TextView) findViewById(R.id.remain_time);
            mPriceView = (TextView) findViewById(R.id.price);
            mSaledView = (TextView) findViewById(R.id.saled);

            // Both bounds are built from today's date plus the stored time and ":00", e.g. a start
            // time of 10:30 becomes today's date followed by 10:30:00, and the pair is passed to
            // StringUtils.formatTime.
            String out = StringUtils.formatTime(DateUtil.toDateStr(Calendar.getInstance())+" "+content.consumestarttime+":00",
                    DateUtil.toDateStr(Calendar.getInstance())+" "+content.consumeendtime+":00");

            mRemainTimeView.setText(out);
            // The price is formatted by StringUtils.formatDecimal and prefixed with a currency
            // sign.
            out = "￥" + StringUtils.formatDecimal(content.mPrice);
            mPriceView.setText(out);
            // The sold count is inserted as an integer into a fixed label.
            out = String.format("已售%d份", content.mSaled);
            mSaledView.setText(out);
        } else {
            findViewById(R.id.info_containor).setVisibility(View.GONE);
        }
    }
}
