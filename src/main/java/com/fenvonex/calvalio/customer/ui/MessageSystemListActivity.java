/*
 * Notification-list child of MessageWrapperActivity. It adds a two-state title switch ("聊天"/"通知")
 * to the action bar, and a change on that switch asks the wrapper to swap to the chat-history
 * child.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvonex.calvalio.customer.wigdet.SwitchView;

public class MessageSystemListActivity extends MessageListActivity implements View.OnClickListener, SwitchView.OnSwichChangeListener {

    SwitchView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleView = (SwitchView) getGDActionBar().setTitleView(new SwitchView(this));
        mTitleView.setTitle("聊天", "通知");
        mTitleView.setOnChangeListener(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {

    }


    @Override
    public void onChange(View view, int selected) {
        MessageWrapperActivity parentActivity = (MessageWrapperActivity) getParent();
        parentActivity.switchActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch is set back to state 1 on every resume, so it stays in step with this screen
        // after the wrapper swaps children.
        mTitleView.setCurrentState(1);
    }
}
