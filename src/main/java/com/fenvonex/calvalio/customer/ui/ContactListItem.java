/*
 * Binds one contact row: it unwraps a Favorite to its member Contact, then sets the name, a
 * subtitle and the avatar. Every view lookup is null-checked, so layouts that lack any of these
 * views still work.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

/**
 * Plain contact row of ContactListAdapter: avatar, nickname, and the signature (or, when there is
 * none, the first shop). A Favorite row shows the member it wraps.
 */
public class ContactListItem extends BaseListItem {

	public ContactListItem(Context context, ImageWrapper adapter) {
		super(context, adapter);
		View.inflate(context, R.layout.vg_contact_list_row, this);
	}

	@Override
	public void onBind() {
		Contact content = null;
		if (mContent instanceof Favorite) {
			content = ((Favorite) mContent).member;
		} else if (mContent instanceof Contact) {
			content = (Contact) mContent;
		}
		// Content that is neither a Favorite nor a Contact, or a Favorite with no member, leaves
		// the row untouched.
		if (content == null) {
			return;
		}
		TextView nameTv = (TextView) findViewById(R.id.person_name);
		if (nameTv != null) {
			nameTv.setText(content.nickName);
		}
		TextView signTv = (TextView) findViewById(R.id.person_signature);
		if (signTv != null) {
			// Subtitle order is the signature first, then the first shop's name, then empty text.
			if (!TextUtils.isEmpty(content.personsign)) {
				signTv.setText(content.personsign);
			} else if (content.shops != null && content.shops.size() > 0) {
				signTv.setText(content.shops.get(0).name);
			} else {
				// Cleared explicitly so a reused row does not keep an earlier contact's text.
				signTv.setText("");
			}
		}
		ImageView logoIv = (ImageView) findViewById(R.id.person_avatar);
		if (logoIv != null && mImageWrapper != null) {
			// logoUrl is used when it is set, otherwise memberLogo; the default person logo is the
			// placeholder.
			String logo = !TextUtils.isEmpty(content.logoUrl) ? content.logoUrl : content.memberLogo;
			mImageWrapper.displayImage(logo, logoIv, mImageWrapper.getDefaultPersonLogo(getContext()), null);
		}
	}
}
