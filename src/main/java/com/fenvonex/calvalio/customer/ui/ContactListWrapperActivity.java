/*
 * Activity hosted inside a parent activity. It reuses the mentor contact list and replaces the
 * action bar title with a two-state SwitchView. Changing the switch asks the parent
 * DiscoverWrapperActivity to switch activities, and the search action opens
 * ContactSearchListActivity.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvonex.calvalio.customer.wigdet.SwitchView;
import com.calvalio.weik.mobile.R;

public class ContactListWrapperActivity extends ContactMentorListActivity implements SwitchView.OnSwichChangeListener {
    SwitchView mTitleView;

    @Override
    protected void onNewIntent(Intent intent) {
        // A re-delivered intent resets the switch to state 1 and rebinds the network manager to
        // the parent activity.
        mTitleView.setCurrentState(1);
        mNetworkManager.setContext(getParent(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView = (SwitchView) getGDActionBar().setTitleView(new SwitchView(this));
        mTitleView.setTitle("朋友圈", "用户");
        mTitleView.setOnChangeListener(this);
        mTitleView.setCurrentState(1);
        mNetworkManager.setContext(getParent(), this);
    }

    @Override
    public void onChange(View v, int state) {
        // The cast assumes the parent is a DiscoverWrapperActivity. The state argument is not
        // read, so any change triggers a switch.
        DiscoverWrapperActivity activity = (DiscoverWrapperActivity) getParent();
        activity.switchActivity();
    }

    @Override
    public synchronized boolean onEvent(int eventId) {
        boolean isOk = false;
        switch (eventId) {
            case R.id.action_bar_search:
                // The action id doubles as the request code, so the search result comes back under
                // that code.
                startActivityForResult(ContactSearchListActivity.class, R.id.action_bar_search);
                isOk = true;
                break;
            default:
                // Any other event id is handled by the superclass.
                isOk = super.onEvent(eventId);
                break;
        }
        return isOk;
    }
}
