package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Dynamic;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

/**
 * Row of a friends-feed post (Dynamic): the poster's avatar and nickname, the text, place, time
 * and its praise and review counts.
 */
public class DynamicListItem extends BaseListItem {

    public DynamicListItem(Context context, ImageWrapper adapter) {
        super(context, adapter);
        View.inflate(context, R.layout.vg_dynamic_list_item, this);
    }

    @Override
    public void onBind() {
        Dynamic dynamic = (Dynamic) mContent;
        ((TextView) findViewById(R.id.nick_name)).setText(dynamic.member == null ? "" : dynamic.member.nickName);
        ((TextView) findViewById(R.id.content)).setText(dynamic.content);
        ((TextView) findViewById(R.id.address)).setText(dynamic.placeName);
        ((TextView) findViewById(R.id.time)).setText(dynamic.addTime);
        ((TextView) findViewById(R.id.count)).setText("赞 " + dynamic.praisetCount + "  评论 " + dynamic.reviewCount);
        if (mImageWrapper != null && dynamic.member != null && !TextUtils.isEmpty(dynamic.member.logoUrl)) {
            mImageWrapper.displayImage(mImageWrapper.getLogoUrl(dynamic.member.logoUrl), (ImageView) findViewById(R.id.logo));
        } else {
            // A reused row shows no earlier avatar, and a later logo loads again.
            ImageView logo = (ImageView) findViewById(R.id.logo);
            logo.setTag(R.id.tag_url, null);
            logo.setImageDrawable(null);
        }
    }
}
