/*
 * Builds a web view in code, places it in the base layout and loads the address from the "url"
 * extra. The plain WebViewClient makes followed links load inside this view rather than in a
 * browser.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.common.ui.activities.base.BaseActivity;

/**
 * Shows a whiteboard message that is a web page (extra "url").
 */
public class MessageWhiteBoardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        initContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
