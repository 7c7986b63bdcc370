/*
 * List screen that runs as a child of MessageWrapperActivity and loads Message pages from the
 * "demo" web service controller, adding the given type as a "shopType" parameter. Its title switch
 * asks the parent wrapper to swap to the other child screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Message;
import com.fenvonex.calvalio.customer.wigdet.SwitchView;

import java.util.HashMap;

public class MessageChatListActivity extends MessageListActivity implements View.OnClickListener, SwitchView.OnSwichChangeListener {


    MessageAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParent() is the tab-group host, so network callbacks are tied to both the host and
        // this child.
        mNetworkManager.setContext(getParent(), this);
        // Requests the first page (page 0, 10 items) with a null type, so "shopType" is put into
        // the parameters with a null value.
        refreshDataAsync(null, 0, 10);
    }

    @Override
    public Object refreshData(String type, int pageNo, int pageSize) {
        Object result = null;
        try {
            RoadApp app = (RoadApp) RoadApp.getApplication();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("shopType", type);
            // Any exception is printed and null is returned, so the caller gets no result instead
            // of a crash.
            result = app.getWebServiceController("demo").listContents(Message.class.getSimpleName(), pageNo, pageSize, params, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected synchronized void onListItemClick(ListView l, View v, int position, long id) {
        Message item = (Message) l.getItemAtPosition(position);
        return;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onChange(View view, int selected) {
        // The cast needs this activity to be hosted by MessageWrapperActivity; under any other
        // parent it throws ClassCastException.
        MessageWrapperActivity parentActivity = (MessageWrapperActivity) getParent();
        parentActivity.switchActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
