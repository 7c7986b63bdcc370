/*
 * Contact list adapter whose rows are ContactPartyMemberListItem views; all other behavior comes
 * from ContactListAdapter. newView ignores its parent and content arguments and hands each row the
 * adapter's image wrapper.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrira.ui.BaseListItem;

public class ContactPartyMemberListAdapter extends ContactListAdapter {
    public ContactPartyMemberListAdapter(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    public BaseListItem newView(Context context, ViewGroup view, Object content) {
        ContactPartyMemberListItem listItemView = new ContactPartyMemberListItem(context, mImageWrapper);
        listItemView.setAdapter(mImageWrapper);
        return listItemView;
    }
}
