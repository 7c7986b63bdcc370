/*
 * Lists the user's favourite contacts, fetched page by page from "FavoriteContact" for the
 * logged-in member. The title is a two-state switch ("局"/"人"), and any change asks the parent
 * FavoriteWrapperActivity to switch screens, so this activity must be hosted by that parent. A
 * login screen is started when the user is not logged in.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvonex.calvalio.customer.wigdet.SwitchView;

import java.util.HashMap;

public class ContactFavoriteListActivity extends ContactListActivity implements
        View.OnClickListener, SwitchView.OnSwichChangeListener {

    /**
     * Request code for the login screen started from onCreate.
     */
    private static final int ACTIVITY_LOGIN = 10;
    private SwitchView mTitleView;

    @Override
    protected void onNewIntent(Intent intent) {
        // Reopening the screen puts the switch back on state 1 and points the network manager at
        // the parent again.
        mTitleView.setCurrentState(1);
        mNetworkManager.setContext(getParent(), this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView = (SwitchView) getGDActionBar().setTitleView(new SwitchView(this));
        mTitleView.setTitle("局", "人");
        mTitleView.setOnChangeListener(this);
        mTitleView.setCurrentState(1);

        mNetworkManager.setContext(getParent(), this);
        // The adapter is replaced with this activity's own ContactListAdapter, which also gets
        // this activity as its second argument.
        mAdapter = new ContactListAdapter(this, this);
        setListAdapter(mAdapter);
        if (!mApp.isLogined()) {
            startActivityForResult(LoginActivity.class, ACTIVITY_LOGIN);
        }
    }


    @Override
    public Object refreshData(String type, int pageNo, int pageSize) {
        Object result = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
            // Any failure, such as missing user info, is printed and null is returned in place of
            // a page.
            result = mApp.getWebServiceController("demo")
                    .listContents("FavoriteContact", pageNo, pageSize, params, false, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public void onChange(View v, int currentState) {
        // The cast assumes the parent is a FavoriteWrapperActivity and fails otherwise; the new
        // state value itself is not used.
        FavoriteWrapperActivity parent = (FavoriteWrapperActivity) getParent();
        parent.switchActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
