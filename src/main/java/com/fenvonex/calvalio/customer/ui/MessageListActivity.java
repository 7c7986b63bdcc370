/*
 * Notification list: it loads Message pages from the "demo" web service and opens a different
 * screen for each message, chosen by its URL or newsType. The "type" extra is either 0 or a string
 * resource id from MessageSystemTypeListActivity and sets only the title. Every type fetches the
 * same listing. Results reach the base list only when the request succeeded with content.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.Message;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.bravobex.studio.util.Session;

import greendroid.app.GDListActivity;

import java.util.HashMap;

public class MessageListActivity extends GDListActivity {
    private static final int PAGE_SIZE = 10;

    private static final int ACTIVITY_LOGIN = 10;
    private static final int ACTIVITY_DETAIL = 11;
    private int mMessageType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A nonzero type is a string resource id, so setTitle(int) shows that resource's text as
        // the title.
        mMessageType = getIntent().getIntExtra("type", 0);
        if (mMessageType == 0) {
            this.setTitle("通知");
        } else {
            this.setTitle(mMessageType);
        }
        mAdapter = new MessageAdapter(this, this);
        this.setListAdapter(mAdapter);
        Config.getInstance().clearOrder(500);
        // The page number is derived from the rows already loaded: with 0 rows it is page 0, and
        // with 20 rows it is 20 / 10 = page 2.
        refreshDataAsync(null, mAdapter.getCount() / PAGE_SIZE, PAGE_SIZE);
    }

    @Override
    public Object refreshData(String type, int pageNo, int pageSize) {
        Object state = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The switch has only a default branch, so every message type sends the same request
            // with empty parameters.
            switch (mMessageType) {
                default:
                    state = mApp.getWebServiceController("demo").listContents(Message.class.getSimpleName(), pageNo, pageSize, params, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
        switch (taskId) {
            case TASK_LIST:
                // Failed or empty responses are dropped without being passed to the base class, so
                // the list keeps its current rows.
                if (result.code == 0 && result.mContent != null) {
                    super.onNetFinished(taskId, subId, result);
                }
                break;
        }
    }

    @Override
    protected synchronized void onListItemClick(ListView l, View v, int position, long id) {
        // The row id, cast to int, is used as the adapter index.
        Message item = (Message) mAdapter.getItem((int) id);
        // A message with a newsUrl always opens that page, whatever its newsType.
        if (!TextUtils.isEmpty(item.newsUrl)) {
            this.startActivity(WebViewNewActivity.getIntent(this, item.newsUrl, item.title, false));
            return;
        }
        // newsType picks the target screen. Types not listed here do nothing on click.
        switch (item.newsType) {
            case 108:
            case 109:
            case 110:
                WebViewActivity.startActivity(this, item.title, null, item.content);
                break;
            case 190:
                ContactDetailsActivity.startDetailActivity(this, item.launchId, item.nickName, false, 0, "");
                break;
            case 191:
                ProcessDetailsActivity.startDetailActivity(this, item.infoId);
                break;
            case 192:
                // For 192 a "取消预约" title opens the reserve-info screen and any other title opens
                // the receive-info screen; 196 below does the reverse.
                if ("取消预约".equals(item.title)) {
                    this.startActivity(OrderOfReserveInfoActivity.getIntent(this, String.valueOf(item.infoId)));
                } else {
                    this.startActivity(OrderOfReceiveInfoActivity.getIntent(this, String.valueOf(item.infoId)));
                }
                break;
            case 193:
                ProcessDetailsActivity.startDetailActivity(this, item.infoId);
                break;
            case 194:
                // MessageDetailsActivity reads this item back from the Session under "content", so
                // it must be stored before the activity starts.
                Session.getSession().put("content", item);
                this.startActivityForResult(MessageDetailsActivity.class, ACTIVITY_DETAIL);
                break;
            case 195:
                if (item.title.equals("赞消息")) {
                    this.startActivity(DynamicDetailsActivity.getIntent(this, item.infoId, 0));
                } else {
                    this.startActivity(DynamicDetailsActivity.getIntent(this, item.infoId, 0));
                }
                break;
            case 196:
                if ("取消预约".equals(item.title)) {
                    this.startActivity(OrderOfReceiveInfoActivity.getIntent(this, String.valueOf(item.infoId)));
                } else {
                    this.startActivity(OrderOfReserveInfoActivity.getIntent(this, String.valueOf(item.infoId)));
                }
                break;
            case 198:
                // Only when a user is logged in: the verify status is set to 1 and saved, the home
                // screen is opened with 3, and this list is closed.
                if (mApp.mUserInfo != null) {
                    mApp.mUserInfo.verifyStatus = 1;
                    Config.getInstance().updateUserInfo();
                    this.goHome(3);
                    this.finish();
                }
                break;
            case 200:
                this.startActivity(OrderOfReceiveInfoActivity.getIntent(this, String.valueOf(item.infoId)));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onActivityResultInner(requestCode, resultCode, data)) {
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_LOGIN:
                // After a successful login, the next page is requested, computed from the current
                // row count.
                refreshDataAsync(null, mAdapter.getCount() / PAGE_SIZE, PAGE_SIZE);
                break;
        }
    }
}
