/*
 * Renders a mentor contact row for either a Contact or a Favorite's member. The row shows a round
 * avatar, nickname, a sex tag and age inside a sex-colored container, a VIP badge, the personal
 * signature, and a distance text built from the contact's coordinates. The whole bind sits in a
 * try block that discards any exception, so a bad cast or a null member can leave the row partly
 * filled.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.wigdet.CircleImageView;
import com.evrira.ui.BaseListItem;
import com.evrira.util.GeoUtils;
import com.calvalio.weik.mobile.R;

public class ContactMentorListItem extends BaseListItem {
    private static final boolean DEBUG = true;
    private static final String TAG = ContactMentorListItem.class.getSimpleName();

    public ContactMentorListItem(Context context, ImageWrapper adapter) {
        super(context, adapter);
        inflate(context, R.layout.vg_contact_list_item_mentor, this);
    }

    /**
     * Inflates nothing, so this constructor relies on child views supplied elsewhere.
     */
    public ContactMentorListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onBind() {
        if (DEBUG) Log.v(TAG, "onBind");
        Contact content = null;
        try {
            // A Favorite is unwrapped to its member. Any other type is cast to Contact, and a
            // failed cast ends the bind silently.
            if (mContent instanceof Favorite) {
                content = ((Favorite) mContent).member;
            } else {
                content = (Contact) mContent;
            }

            CircleImageView circleImageView = (CircleImageView) findViewById(R.id.person_logo);
            // logoUrl is used when it is non-empty; otherwise memberLogo is loaded. Either load
            // uses the default person logo from the wrapper.
            if (!TextUtils.isEmpty(content.logoUrl)) {
                mImageWrapper.displayImage(content.logoUrl, circleImageView, mImageWrapper.getDefaultPersonLogo(getContext()), null);
            } else {
                mImageWrapper.displayImage(content.memberLogo, circleImageView, mImageWrapper.getDefaultPersonLogo(getContext()), null);
            }

            TextView nameTv = (TextView) findViewById(R.id.person_name);
            nameTv.setText(content.nickName);
            ImageView sexIv = (ImageView) findViewById(R.id.person_sex);
            // Sex 0 picks the man tag and every other value the woman tag; the container
            // background follows the same rule.
            sexIv.setImageResource(content.sex == 0 ? R.drawable.dynamic_detail_man_tag : R.drawable.dynamic_detail_woman_tag);

            TextView ageTv = (TextView) findViewById(R.id.person_age);
            RoadApp app = (RoadApp) RoadApp.getApplication();
            ageTv.setText(app.age(content.age));

            LinearLayout sexLinear = (LinearLayout) findViewById(R.id.sex_container);
            sexLinear.setBackgroundResource(content.sex == 0 ? R.drawable.dynamic_detail_man_container_bg : R.drawable.dynamic_detail_woman_container_bg);

            TextView personAddress = (TextView) findViewById(R.id.person_address);
            TextView appendTextView = (TextView) findViewById(R.id.person_append_info);
            // The extra-info view is hidden here; its distance text is still set below.
            appendTextView.setVisibility(View.GONE);
            ImageView vipIv =  (ImageView) findViewById(R.id.person_vip);
            // Both branches show the signature; only the VIP badge visibility depends on
            // verifyStatus being 1.
            if (content.verifyStatus == 1) {
                vipIv.setVisibility(VISIBLE);
                personAddress.setText(content.personsign);
            } else {
                vipIv.setVisibility(GONE);
                personAddress.setText(content.personsign);
            }
            appendTextView.setText(GeoUtils.distance(content.latitude, content.longitude));
            getResources().getDrawable(R.drawable.ic_foot);

        } catch (Exception e) {
        }
    }
}
