/*
 * Detail screen for one Message, shown in a web view with accept, reject, chat and view buttons.
 * It reads the Message from the Session under "content", loads an enrol-detail page for its infoId
 * and launchId, and sends accept (1) or reject (2) through commitData as a background task.
 * onNetFinished reports the outcome. When the user is not logged in, a button starts login with
 * its own id as request code, and onActivityResult replays that button once login succeeds.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenvonex.calvalio.customer.data.Message;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.bravobex.studio.util.Session;
import com.calvalio.weik.mobile.R;

import java.util.HashMap;

public class MessageDetailsActivity extends WebViewActivity implements View.OnClickListener {
    /**
     * Added to the accept/reject type to build the task id: accept gives 11 and reject gives 12,
     * which is what onNetFinished matches.
     */
    private final static int NET_REQ_COMMIT = 10;

    private Message mContent;


    private static final int ACTIVITY_ORDER = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Message must already be in the Session (MessageListActivity puts it there for type
        // 194). It is read before super.onCreate so that mContent is set if base setup calls
        // onLoad; if it is missing, the hxUserName checks below throw NullPointerException.
        mContent = (Message) Session.getSession().get("content");
        super.onCreate(savedInstanceState);

        View acceptBtn = findViewById(R.id.btn_accept);
        acceptBtn.setOnClickListener(this);
        View rejectBtn = findViewById(R.id.btn_reject);
        rejectBtn.setOnClickListener(this);
        View chatBtn = findViewById(R.id.btn_chat);
        chatBtn.setOnClickListener(this);
        View viewBtn = findViewById(R.id.btn_view);
        viewBtn.setOnClickListener(this);
        // With no hxUserName, all four buttons are hidden, so the screen shows only the web page.
        if (TextUtils.isEmpty(mContent.hxUserName)) {
            chatBtn.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(mContent.hxUserName)) {
            viewBtn.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(mContent.hxUserName)) {
            rejectBtn.setVisibility(View.INVISIBLE);
            acceptBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreateLayout() {
        super.setActionBarContentView(R.layout.vg_message_details);
    }

    @Override
    protected boolean onLoad(String url) {
        if (mApp != null) {
            // When the app is present, the incoming url is replaced by the enrol-detail page, with
            // infoId as partyId and launchId as memberId.
            url = mApp.getWebServiceController("demo").getUrl() + "/app/enrolldetail.html?partyId=" + mContent.infoId + "&memberId=" + mContent.launchId;
        }
        this.setTitle(mContent.title);
        mDetailWebView.loadUrl(url);
        return true;
    }

    @Override
    public boolean onEvent(int id) {
        boolean result = true;
        switch (id) {
            case R.id.btn_chat://聊天
                // confirmLogin receives the button id; if it returns false, no chat screen is
                // opened.
                if (confirmLogin(id)) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("id", mContent.launchId);
                    intent.putExtra("userId", mContent.hxUserName);
                    intent.putExtra("nickname", mContent.nickName);
                    startActivity(intent);
                }
                break;
            case R.id.btn_accept:
                if (mApp.mUserInfo == null) {
                    // Using the button id as the request code lets onActivityResult call onEvent
                    // with the same id after login, so the accept is retried without a second tap.
                    startActivityForResult(LoginActivity.class, R.id.btn_accept);
                } else {
                    // Both buttons are disabled before the request so that only one decision is in
                    // flight. onNetFinished enables them again only when the request fails.
                    findViewById(R.id.btn_reject).setEnabled(false);
                    findViewById(R.id.btn_accept).setEnabled(false);
                    commitData(mContent.infoId, 1);
                }
                break;
            case R.id.btn_reject:
                if (mApp.mUserInfo == null) {
                    startActivityForResult(LoginActivity.class, R.id.btn_reject);
                } else {
                    findViewById(R.id.btn_reject).setEnabled(false);
                    findViewById(R.id.btn_accept).setEnabled(false);
                    commitData(mContent.infoId, 2);
                }
                break;
            case R.id.btn_view:
                if (mApp.mUserInfo == null) {
                    startActivityForResult(LoginActivity.class, R.id.btn_view);
                } else {

                    ProcessDetailsActivity.startDetailActivity(this, mContent.infoId);
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onActivityResultInner(requestCode, resultCode, data)) {
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // A successful login returns with the button id as request code, and onEvent repeats that
        // button's action; ids it does not know return false and fall through to the switch below.
        if (onEvent(requestCode)) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_ORDER:
                onBackAction(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * partyId is sent as "partyId" and type as "isAccept" (1 accept, 2 reject), together with the
     * message's launchId and the current city's areaId. An exception leaves the state null.
     */
    void commitData(final int partyId, final int type) {
        addTask(type + NET_REQ_COMMIT, mNetworkManager.new NetRequireRunner() {
            @Override
            public Object onNetRequire(ResponseResult result) {
                Object state = null;
                try {
                    WebServiceController pc = (WebServiceController) mApp.getWebServiceController("demo");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("isAccept", String.valueOf(type));
                    params.put("partyId", String.valueOf(partyId));
                    params.put("memberId", String.valueOf(mContent.launchId));
                    params.put("cityId", String.valueOf(mApp.mCity.areaId));
                    state = pc.commit("SubmitAccept", params, false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return state;
            }
        });
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
        switch (taskId) {
            case 1 + NET_REQ_COMMIT:
                if (result.code == 0) {
                    this.showToast("您已经同意对方的请求");
                } else {
                    this.showToast(result.msg);
                    findViewById(R.id.btn_reject).setEnabled(true);
                    findViewById(R.id.btn_accept).setEnabled(true);
                }
                break;
            case 2 + NET_REQ_COMMIT:
                if (result.code == 0) {
                    this.showToast("您已经拒绝对方的请求");
                } else {
                    this.showToast(result.msg);
                    findViewById(R.id.btn_reject).setEnabled(true);
                    findViewById(R.id.btn_accept).setEnabled(true);
                }
                break;
        }
    }
}
