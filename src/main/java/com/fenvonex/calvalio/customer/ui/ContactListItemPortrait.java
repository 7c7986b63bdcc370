/*
 * Renders a portrait contact row: avatar, nickname, a verification badge or sex icon, and a line
 * naming the contact's first shop with small icons. onBind first resolves a Contact from mContent:
 * a Favorite is unwrapped to its member, a JsonNode yields nothing, and anything else is cast. It
 * then looks up the child views and fills them on every bind. Only the ImageWrapper constructor
 * inflates the row layout.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import org.codehaus.jackson.JsonNode;

public class ContactListItemPortrait extends BaseListItem {
    private static final boolean DEBUG = true;
    private static final String TAG = ContactListItemPortrait.class.getSimpleName();
    /**
     * These view references are refreshed by each onBind and hold whatever the most recent bind
     * found.
     */
    private ImageView mPersonLogoIv;
    private ImageView mPersonVipIv;
    private ImageView mPersonTypeTv;
    private TextView mPersonNicknameTv;
    private TextView mPersonAgeTv;
    private TextView mPersonBelongTv;
    private TextView mPersonSignatureTv;

    public ContactListItemPortrait(Context context, ImageWrapper adapter) {
        super(context, adapter);
        if (DEBUG) Log.v(TAG, "ContactListItemPortrait");
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.vg_contact_list_item_portrait, this, true);
    }

    /**
     * Inflates nothing, so the child views that onBind looks up must come from somewhere else.
     */
    public ContactListItemPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DEBUG) Log.v(TAG, "ContactListItemPortrait");
    }

    @Override
    public final void onBind() {
        if (DEBUG) Log.v(TAG, "onBind");
        Contact content = null;
        // JsonNode content leaves content null, so the bind stops below and the row keeps its
        // previous values.
        if (!(mContent instanceof JsonNode)) {
            if (mContent instanceof Favorite) {
                content = ((Favorite) mContent).member;
            } else {
                content = (Contact) mContent;
            }
        }
        // This also stops a Favorite whose member is null.
        if (content == null) {
            return;
        }

        mPersonLogoIv = (ImageView) findViewById(R.id.person_avatar);
        mImageWrapper.displayImage(content.logoUrl, mPersonLogoIv, mImageWrapper.mImageOptions, null);

        mPersonNicknameTv = (TextView) findViewById(R.id.person_name);
        mPersonNicknameTv.setText(content.nickName);
        mPersonVipIv = (ImageView) findViewById(R.id.vip);
        mPersonAgeTv = (TextView) findViewById(R.id.person_age);
        // A verifyStatus of 1 shows the VIP badge and hides the age; any other value shows a sex
        // icon instead.
        if (content.verifyStatus == 1) {
            mPersonVipIv.setImageResource(R.drawable.ic_vip);
            mPersonAgeTv.setVisibility(View.GONE);
        } else {
            mPersonAgeTv.setVisibility(View.VISIBLE);
            RoadApp app = (RoadApp) RoadApp.getApplication();
            mPersonAgeTv.setText(app.age(content.age));
            mPersonAgeTv.setVisibility(View.GONE);
            mPersonAgeTv
                    .setBackgroundResource(content.sex == 0 ? R.drawable.btn_blue_normal_shape : R.drawable.btn_red_normal_shape);
            // Sex 0 picks the male icon; every other value picks the female icon.
            if (content.sex == 0) {
                mPersonVipIv.setImageResource(R.drawable.ic_sex_male);
            } else {
                mPersonVipIv.setImageResource(R.drawable.ic_sex_female);
            }
        }

        mPersonBelongTv = (TextView) findViewById(R.id.person_belong);
        Drawable leftDrawable;
        // The leading icon follows the same verification rule as the badge above.
        if (content.verifyStatus == 1) {
            leftDrawable = getResources().getDrawable(R.drawable.ic_business_tiny);
        } else {
            leftDrawable = getResources().getDrawable(R.drawable.ic_foot);
        }
        // setCompoundDrawables draws only drawables with bounds set, so the icon is scaled to 4/5
        // of its minimum size; for example, 40x30 becomes 32x24 after integer division.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() * 4 / 5, leftDrawable.getMinimumHeight() * 4 / 5);
        // The trailing "more" icon appears only when there are at least two shops.
        if ((content.shops != null) && (content.shops.size() > 1)) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_more);
            // The right icon is sized from the left icon's dimensions, so both icons match.
            rightDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() * 4 / 5, leftDrawable.getMinimumHeight() * 4 / 5);
            mPersonBelongTv.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        } else {
            mPersonBelongTv.setCompoundDrawables(leftDrawable, null, null, null);
        }
        // The text is the first shop's name, or a fixed placeholder when the shop list is null or
        // empty.
        if ((content.shops != null) && (content.shops.size() >= 1)) {
            mPersonBelongTv.setText(content.shops.get(0).name);
        } else {
            mPersonBelongTv.setText("尚无足迹");
        }
    }
}
