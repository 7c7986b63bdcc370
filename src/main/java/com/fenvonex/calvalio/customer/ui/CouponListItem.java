/*
 * Renders one coupon row. onBind reads the Coupon in mContent, sets the validity text, and picks a
 * top background, accent colour and usage note by couponType, then hands all of it to setData.
 * setData fills the price and a minimum-spend line and styles the row by status. It uses the
 * type's styling only for status 0, and a faded look, with a name suffix for used or expired,
 * otherwise. Views are looked up with findViewById on every bind.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Coupon;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class CouponListItem extends BaseListItem {

    /**
     * Inflates vg_coupon_item into this view so that the ids onBind looks up exist on rows built
     * by the adapter.
     */
    @SuppressWarnings("deprecation")
    public CouponListItem(Context context, ImageWrapper adapter) {
        super(context, adapter);
        View.inflate(context, R.layout.vg_coupon_item, this);
    }

    public CouponListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onBind() {
        Coupon coupon = (Coupon) mContent;
        TextView timeText = (TextView) findViewById(R.id.coupon_time);
        timeText.setText("有效期：" + coupon.userStartDate + "-" + coupon.useEndDate);
        TextView couponNameText = (TextView) findViewById(R.id.coupon_name);
        TextView couponPriceSignText = (TextView) findViewById(R.id.coupon_price_sign);
        TextView couponPriceText = (TextView) findViewById(R.id.coupon_price);
        TextView couponDescriptionText = (TextView) findViewById(R.id.coupon_description);
        LinearLayout couponLinearLayout = (LinearLayout) findViewById(R.id.coupon_top_container);

        // Types ktv, bar, chamber and all each get their own drawable, colour and note (KTV only,
        // bar only, business club only, usable everywhere). Any other type, null included, gets
        // the not_make drawable, the num_input colour and an empty note.
        if ("ktv".equals(coupon.couponType)) {
            setData(coupon, couponLinearLayout, couponPriceSignText,
                    couponPriceText, couponNameText, couponDescriptionText, timeText,
                    R.drawable.activity_coupon_item_top_ktv, R.color.coupon_item_top_ktv, "仅限量贩KTV消费使用");
        } else if ("bar".equals(coupon.couponType)) {
            setData(coupon, couponLinearLayout, couponPriceSignText,
                    couponPriceText, couponNameText, couponDescriptionText, timeText,
                    R.drawable.activity_coupon_item_top_bar, R.color.coupon_item_top_bar, "仅限酒吧消费使用");
        } else if ("chamber".equals(coupon.couponType)) {
            setData(coupon, couponLinearLayout, couponPriceSignText,
                    couponPriceText, couponNameText, couponDescriptionText, timeText,
                    R.drawable.activity_coupon_item_top_chamber, R.color.coupon_item_top_chamber, "仅限商务会所消费");
        } else if ("all".equals(coupon.couponType)) {
            setData(coupon, couponLinearLayout, couponPriceSignText,
                    couponPriceText, couponNameText, couponDescriptionText, timeText,
                    R.drawable.activity_coupon_item_top_all, R.color.coupon_item_top_all, "全场均可使用");
        } else {
            setData(coupon, couponLinearLayout, couponPriceSignText,
                    couponPriceText, couponNameText, couponDescriptionText, timeText,
                    R.drawable.activity_coupon_item_top_not_make, R.color.num_input, "");
        }
    }

    private void setData(Coupon coupon, LinearLayout couponLinearLayout,
                         TextView couponPriceSignText, TextView couponPriceText,
                         TextView couponNameText, TextView couponDescriptionText,
                         TextView timeText, int bgIdRes, int colorIdRes, String descriptionContent) {
        // The price text holds only String.valueOf(coupon.price); the currency sign sits in its
        // own TextView.
        couponPriceText.setText(String.valueOf(coupon.price));
        // Example: userStartPrice 100 with the bar note gives "满100可用，仅限酒吧消费使用" (spend 100 to use,
        // bar only). With an unknown type, the line ends after the comma.
        StringBuffer buffer = new StringBuffer();
        buffer.append("满")
                .append(coupon.userStartPrice)
                .append("可用，")
                .append(descriptionContent);
        couponDescriptionText.setText(buffer.toString());
        // Status 0 uses the type's drawable and colour, with the time in the tab-bar colour.
        // Statuses 1 and 2 append the used and expired markers, and any other value keeps the
        // plain name. Every non-zero status shares the not_make drawable and the lose_efficacy
        // colour on all texts.
        switch (coupon.status){
            case 0:
                couponNameText.setText(coupon.couponName);
                couponLinearLayout.setBackgroundResource(bgIdRes);
                couponPriceSignText.setTextColor(getResources().getColor(colorIdRes));
                couponPriceText.setTextColor(getResources().getColor(colorIdRes));
                couponNameText.setTextColor(getResources().getColor(colorIdRes));
                couponDescriptionText.setTextColor(getResources().getColor(colorIdRes));
                timeText.setTextColor(getResources().getColor(R.color.navigation_tabbar_color));
                break;
            case 1:
                couponNameText.setText(coupon.couponName + "（已使用）");
                couponLinearLayout.setBackgroundResource(R.drawable.activity_coupon_item_top_not_make);
                couponPriceSignText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                couponPriceText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                couponNameText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                couponDescriptionText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                timeText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                break;
            case 2:
                couponNameText.setText(coupon.couponName + "（已过期）");
                couponLinearLayout.setBackgroundResource(R.drawable.activity_coupon_item_top_not_make);
                couponPriceSignText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                couponPriceText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                couponNameText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                couponDescriptionText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                timeText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                break;
            default:
                couponNameText.setText(coupon.couponName);
                couponLinearLayout.setBackgroundResource(R.drawable.activity_coupon_item_top_not_make);
                couponPriceSignText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                couponPriceText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                couponNameText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                couponDescriptionText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                timeText.setTextColor(getResources().getColor(R.color.coupon_item_lose_efficacy));
                break;

        }
    }
}
