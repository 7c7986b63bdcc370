/*
 * Shows one recommended activity row. onBind looks up the child views and then fills them from
 * mContent, which must be an AllActivity.activity. The image uses the wrapper the adapter passes
 * through setAdapter before calling onBind, so every row shares the same path prefix and display
 * options.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.AllActivity;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

public class AllRecommendListItem extends BaseListItem {
    
    private static final String TAG = AllRecommendListItem.class.getSimpleName();

    private static final boolean DEBUG = true;
    
    private ImageView mImageView;
    private TextView mPriceView;
    private TextView mRefPriceView;
    private TextView mTitleView;
    private TextView mSaledView;
    private TextView mBenefitView;
    private TextView mDurationView;

    public AllRecommendListItem(Context context, ImageWrapper adapter) {
        super(context, adapter);

        if (DEBUG)
            Log.v(TAG, "AllRecommendListItem");
    }

    public AllRecommendListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (DEBUG)
            Log.v(TAG, "AllRecommendListItem");
    }

    @Override
    public final void onBind() {
        if (DEBUG)
            Log.v(TAG, "onBind");
        mImageView = (ImageView) findViewById(R.id.image);
        mPriceView = (TextView) findViewById(R.id.price);
        mRefPriceView = (TextView) findViewById(R.id.ref_price);
        mTitleView = (TextView) findViewById(R.id.title);
        mSaledView = (TextView) findViewById(R.id.saled);
        mBenefitView = (TextView) findViewById(R.id.benefit);
        mDurationView = (TextView) findViewById(R.id.consume_time);

        AllActivity.activity content = (AllActivity.activity) mContent;
        // The image address is the shared path prefix followed by the item's image name. No
        // loading listener is passed.
        mImageWrapper.mImageLoader.displayImage(mImageWrapper.mImagePath+content.mImages, mImageView,
                mImageWrapper.mImageOptions, null); 

        mTitleView.setText(content.mTitle);
        // Only the first benefit's title is shown, even when there are several.
        if(content.mBenefits != null && content.mBenefits.size() > 0) {
            mBenefitView.setText(content.mBenefits.get(0).mTitle);
            mBenefitView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the benefit's space in the layout when there is
            // none.
            mBenefitView.setVisibility(View.INVISIBLE);
        }
        String out = StringUtils.getRemainTime(content.mLimitTime);
        ((TextView) findViewById(R.id.remain_time)).setText(out);

        out = "￥" + StringUtils.formatDecimal(content.mPrice);
        mPriceView.setText(out);

        out = "/￥" + StringUtils.formatDecimal(content.mRefPrice);
        mRefPriceView.setText(out);
        
        // %d needs an integral mSaled, and any other type makes String.format throw.
        out = String.format("%d份", content.mSaled);
        mSaledView.setText(out);
        
        // Start and end are joined with a hyphen exactly as stored, so a null value appears as the
        // text null.
        out = content.mConsumeStart + "-" + content.mConsumeEnd;
        mDurationView.setText(out);
    }
}
