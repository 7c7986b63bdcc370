/*
 * Renders a PartyMember row, reusing the mentor row layout. The row shows the avatar from
 * memberLogo, the nickname, a sex icon, and the age on a sex-colored background. It also shows a
 * VIP badge and a line naming the member's first shop between small icons. onBind casts mContent
 * straight to PartyMember with no try block, so any other content type throws ClassCastException.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.PartyMember;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class ContactPartyMemberListItem extends BaseListItem {
    private static final boolean DEBUG = true;
    private static final String TAG = ContactPartyMemberListItem.class.getSimpleName();

    public ContactPartyMemberListItem(Context context, ImageWrapper adapter) {
        super(context, adapter);
        inflate(context, R.layout.vg_contact_list_item_mentor, this);
    }

    /**
     * Inflates nothing, so this constructor relies on child views supplied elsewhere.
     */
    public ContactPartyMemberListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onBind() {
        if (DEBUG) Log.v(TAG, "onBind");
        PartyMember content = (PartyMember) mContent;

        ImageView logoIv = (ImageView) findViewById(R.id.person_logo);
        mImageWrapper.displayImage(content.memberLogo, logoIv, mImageWrapper.mImageOptions, null);

        TextView nameTv = (TextView) findViewById(R.id.person_name);
        nameTv.setText(content.nickname);
        ImageView sexIv = (ImageView) findViewById(R.id.person_sex);
        // Sex 0 gives the male icon and the blue age background; any other value gives the female
        // icon and red.
        sexIv.setImageResource(content.sex == 0 ? R.drawable.ic_sex_male : R.drawable.ic_sex_female);

        TextView ageTv = (TextView) findViewById(R.id.person_age);
        RoadApp app = (RoadApp) RoadApp.getApplication();
        ageTv.setText(app.age(content.age));
        ageTv.setBackgroundResource(content.sex == 0 ? R.drawable.btn_blue_selector : R.drawable.btn_red_selector);

        TextView belongTv = (TextView) findViewById(R.id.person_address);
        TextView appendInfoTv = (TextView) findViewById(R.id.person_append_info);

        Drawable leftDrawable;
        ImageView vipIv = (ImageView) findViewById(R.id.person_vip);
        // A verifyStatus of 1 shows the badge and the business icon. Other values use INVISIBLE
        // rather than GONE, so the badge keeps its space in the layout.
        if (content.verifyStatus == 1) {
            leftDrawable = getResources().getDrawable(R.drawable.ic_business_tiny);
            vipIv.setVisibility(View.VISIBLE);
        } else {
            leftDrawable = getResources().getDrawable(R.drawable.ic_foot);
            vipIv.setVisibility(View.INVISIBLE);
        }
        // The icon is scaled to 3/5 of its minimum size because setCompoundDrawables needs bounds;
        // for example, 40x30 becomes 24x18 after integer division.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() * 3 / 5, leftDrawable.getMinimumHeight() * 3 / 5);
        // The "more" icon is added only for two or more shops and is sized from the left icon's
        // dimensions.
        if ((content.shops != null) && (content.shops.size() > 1)) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_more);
            rightDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() * 3 / 5, leftDrawable.getMinimumHeight() * 3 / 5);
            belongTv.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        } else {
            belongTv.setCompoundDrawables(leftDrawable, null, null, null);
        }
        // The text shows the first shop's name, or a fixed placeholder when the shop list is null
        // or empty.
        if ((content.shops != null) && (content.shops.size() >= 1)) {
            belongTv.setText(content.shops.get(0).name);
        } else {
            belongTv.setText("尚无足迹");
        }
    }
}
