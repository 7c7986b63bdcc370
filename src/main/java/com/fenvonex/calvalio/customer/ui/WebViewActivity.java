package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

/**
 * Shows a page in a web view: the "url" extra, or the HTML of the "content" extra, under the
 * "title" extra. Subclasses pick their layout in onCreateLayout (it holds a WebView with id
 * web_view) and their page in onLoad.
 */
public class WebViewActivity extends GDActivity {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_CONTENT = "content";

	protected WebView mDetailWebView;

	public static void startActivity(Context context, String title, String url) {
		startActivity(context, title, url, null);
	}

	public static void startActivity(Context context, String title, String url, String content) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_CONTENT, content);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateLayout();
		mDetailWebView = (WebView) findViewById(R.id.web_view);
		mDetailWebView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in a browser.
		mDetailWebView.setWebViewClient(new WebViewClient());

		String title = getIntent().getStringExtra(EXTRA_TITLE);
		if (title != null) {
			setTitle(title);
		}
		onLoad(getIntent().getStringExtra(EXTRA_URL));
	}

	/**
	 * Sets the content of the screen.
	 */
	protected void onCreateLayout() {
		setActionBarContentView(R.layout.vg_webview);
	}

	/**
	 * Loads the page: the "content" extra when there is one, else the url. Returns true when
	 * something was loaded.
	 */
	protected boolean onLoad(String url) {
		String content = getIntent().getStringExtra(EXTRA_CONTENT);
		if (!TextUtils.isEmpty(content)) {
			mDetailWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			return true;
		}
		if (!TextUtils.isEmpty(url)) {
			mDetailWebView.loadUrl(url);
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		if (mDetailWebView != null && mDetailWebView.canGoBack()) {
			mDetailWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
