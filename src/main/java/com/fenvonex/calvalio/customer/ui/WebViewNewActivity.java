/*
 * Shows a URL with a given title in a WebView that has JavaScript enabled, and can show a button
 * that opens the mentor apply screen and closes this one. MyWebViewClient intercepts every link.
 * URLs containing memberId, shopId or amount open native screens with the value after the first
 * "=". The recharge description path opens a new instance of this activity. When the recharge
 * screen started from here returns RESULT_OK, this activity finishes.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

public class WebViewNewActivity extends GDActivity {
    private WebView webView;
    private String url;
    private String title;
    /**
     * Decides whether the apply button is visible; it is read with a default of false.
     */
    private boolean isVisity;
    /**
     * Request code for the recharge screen, so onActivityResult can finish this activity when that
     * screen returns RESULT_OK.
     */
    private static final int WALLETRECHAGE = 1;
    public static Intent getIntent(Context context,String url,String title,boolean isVisity){
        Intent intent = new Intent(context,WebViewNewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        intent.putExtra("isVisity",isVisity);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.vg_menotr_apply_guide);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        isVisity = getIntent().getBooleanExtra("isVisity",false);
        setTitle(title);
        initView();
    }
    private void initView(){
        Button btnMentorApply = (Button) findViewById(R.id.btn_mentor_apply_guide);
        btnMentorApply.setOnClickListener(this);
        if(isVisity){
            btnMentorApply.setVisibility(View.VISIBLE);
        }else{
            btnMentorApply.setVisibility(View.GONE);
        }
        webView = (WebView) findViewById(R.id.vb_mentor_apply_guide);
        webView.getSettings().setJavaScriptEnabled(true);//需要JavaScript支持
        webView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
        // LOAD_NO_CACHE makes the WebView fetch pages from the network instead of using cached
        // copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.loadUrl(url);
    }

    @Override
    public synchronized boolean onEvent(int id) {
        switch (id) {
            case R.id.btn_mentor_apply_guide://导师授权
               startActivity(MentorApplyActivity.getIntent(this));
                // The activity finishes after launching the apply screen, so Back from there does
                // not return to this page.
                this.finish();
                break;
        }

        // Every id, including the apply button, also goes on to the superclass handler.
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

    private class MyWebViewClient extends WebViewClient{
        private Context mContext;
        public MyWebViewClient(Context context){
            mContext = context;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On any SSL error the load is cancelled, so a page with a certificate error does not
            // load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url.trim())) {
                if (url.trim().contains("memberId")) {
                    // The value is taken from the first "=" in the whole URL up to the next "&".
                    // For "...?memberId=42&x=1" the split gives "42&x" and then "42", so memberId
                    // must be the first query parameter.
                    String[] id = url.trim().split("=");

                    // The checks are separate ifs rather than else-ifs, so a URL containing more
                    // than one key can launch more than one screen.
                    if (id.length >= 2) {
                        try {
                            ContactDetailsActivity.startActivity(mContext, Integer.parseInt(id[1].split("&")[0].trim()), 0, "");
                        } catch (NumberFormatException e) {
                            // value is not a plain member number; ignore the link
                        }
                    }
                }
                if (url.trim().contains("shopId")) {
                    String[] id = url.trim().split("=");
                    if (id.length >= 2) {
                        // The shop id is passed as a string without being parsed.
                        WebViewNewActivity.this.startActivity(BusinessActivity.getIntent(mContext, String.valueOf(id[1].split("&")[0])));
                    }
                }
                if(url.trim().contains("amount")){
                    String[] amounts = url.trim().split("=");
                    if(amounts.length>=2){
                        try {
                            // The amount must parse as a whole number; it is started for result
                            // with WALLETRECHAGE so a successful recharge closes this screen.
                            WebViewNewActivity.this.startActivityForResult(RechargeTypeActivity.getIntent(mContext, Integer.parseInt(amounts[1].split("&")[0].trim())), WALLETRECHAGE);
                        } catch (NumberFormatException e) {
                            // amount is not a whole number; ignore the link
                        }
                    }
                }
                if(url.trim().contains("/app/recharge_desc.html")){
                    // Opens a new instance of this activity on the fixed web_url base plus this
                    // path, with its own title and the button hidden.
                    WebViewNewActivity.this.startActivity(getIntent(WebViewNewActivity.this,getApplicationContext().getResources().getString(R.string.web_url)+"/app/recharge_desc.html","充值协议",false));
                }
            }
            // Returning true for every URL means the WebView itself never navigates, so a link
            // matching none of the keys does nothing.
            return true;

        }
    }

}
