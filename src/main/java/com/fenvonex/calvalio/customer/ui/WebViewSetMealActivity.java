/*
 * Shows a page in a WebView (JavaScript and file access on, cache off) under a given title. A pay
 * bar appears at the bottom only when isVisity is true. The pay button opens a reminder dialog
 * only when a member id was passed; without one, the click is consumed and nothing happens. When a
 * result with request code WALLETRECHAGE comes back as RESULT_OK, the activity finishes.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

public class WebViewSetMealActivity extends GDActivity {
    private WebView webView;
    private String url;
    private String id;
    private String title;
    private String memberId ;
    private int sellsNumber;
    private String shopId;
    private boolean isVisity;
    private static final int WALLETRECHAGE = 1;

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static Intent getIntent(Context context, String url, String id, String title ,int sellsNumber,String shopId,String memberId, boolean isVisity) {
        Intent intent = new Intent(context, WebViewSetMealActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("sellsNumber", sellsNumber);
        intent.putExtra("memberId", memberId);
        intent.putExtra("shopId", shopId);
        intent.putExtra("isVisity", isVisity);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.activity_set_meal_webview);
        url = getIntent().getStringExtra("url");
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // Defaults to 0 when the extra is missing.
        sellsNumber= getIntent().getIntExtra("sellsNumber",0);
        memberId = getIntent().getStringExtra("memberId");
        shopId = getIntent().getStringExtra("shopId");
        isVisity = getIntent().getBooleanExtra("isVisity", false);
        setTitle(title);
        initView();
    }

    private void initView() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pay_layout);
        TextView purchaseNumberText = (TextView) findViewById(R.id.purchase_number_text);
        Button payBtn = (Button) findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(this);
        // The whole pay bar, including the pay button, is hidden unless isVisity is true.
        if (isVisity) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        webView = (WebView) findViewById(R.id.webview);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);//需要JavaScript支持
        mWebSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
    }

    @Override
    public synchronized boolean onEvent(int id) {
        switch (id) {
            case R.id.pay_btn:
                // With a member id, the dialog is shown and the event still reaches super.onEvent.
                // Without one, it returns true without calling super.
                if(!TextUtils.isEmpty(memberId)){
                    // Passes an empty reason and pay status, position 0, and isClose true.
                    reminderDalog("",0,"",true);
                    break;
                }
                return true;
            default:
                break;
        }

        return super.onEvent(id);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WALLETRECHAGE:
                    finish();
                    break;
            }
        }
    }

    /**
     * Builds a ReminderDialog with the given reason, "确定" as the first label and an empty second
     * label. Its click listener returns without acting for every view id.
     */
    private void reminderDalog(String reason, final int position, final String payStatus, boolean isClose) {
        ReminderDialog dialog = new ReminderDialog(this, reason
                , "确定", "", isClose, new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onReminderClick(View view) {
                switch (view.getId()) {
                    default:
                        return;
                }
            }
        });
        dialog.show();
    }
}
