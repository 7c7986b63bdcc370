/*
 * Renders one row of a phone-contact list. Both constructors inflate the phone row layout into
 * this view, and onBind fills it from the bound Contact. Which fields are shown depends on the
 * current text of the invite button in that layout. When the button shows the invite label, the
 * row shows the user code and hides the photo. Otherwise it shows the true name and loads the
 * logo.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Contact;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class ContactListItemOfPhone extends BaseListItem {
    private static final boolean DEBUG = true;
    private static final String TAG = ContactListItemOfPhone.class.getSimpleName();

    public ContactListItemOfPhone(Context context, ImageWrapper adapter) {
        super(context, adapter);
        if (DEBUG) Log.v(TAG, "ContactListItemOfPhone");
        inflate(context, R.layout.vg_contact_list_item_phone, this);
    }

    public ContactListItemOfPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DEBUG) Log.v(TAG, "ContactListItemOfPhone");
        inflate(context, R.layout.vg_contact_list_item_phone, this);
    }

    @Override
    public final void onBind() {
        if (DEBUG) Log.v(TAG, "onBind");
        // The cast assumes mContent is a Contact; any other type throws ClassCastException here.
        Contact content = (Contact) mContent;
        Button btn = (Button) findViewById(R.id.btn_invite);
        String btnStr = btn.getText().toString();
        // The match is exact, including the inner space, so a button whose text was changed
        // elsewhere takes the photo branch.
        if ("邀 请".equals(btnStr)) {
            TextView nameView = (TextView) findViewById(R.id.person_name);
            nameView.setText(content.nickName);
            TextView signatureView = (TextView) findViewById(R.id.person_signature);
            signatureView.setText(content.userCode);
            findViewById(R.id.person_img).setVisibility(View.GONE);
        } else {
            TextView nameView = (TextView) findViewById(R.id.person_name);
            nameView.setText(content.nickName);
            TextView signatureView = (TextView) findViewById(R.id.person_signature);
            signatureView.setText(content.trueName);
            // The logo URL is loaded into the photo view with the wrapper's shared image options
            // and no listener; the view is then made visible, since an earlier invite-state bind
            // may have hidden it.
            mImageWrapper.displayImage(content.logoUrl,
                    (ImageView) findViewById(R.id.person_img),
                    mImageWrapper.mImageOptions, null);
            findViewById(R.id.person_img).setVisibility(View.VISIBLE);
        }
    }
}
