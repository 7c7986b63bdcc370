/*
 * Contact list screen that, after the base onCreate, swaps in a ContactMentorListAdapter and
 * passes itself as the row click listener.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.view.View;

public class ContactMentorListActivity extends ContactListActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ContactMentorListAdapter(this, this);
        setListAdapter(mAdapter);
    }
}
