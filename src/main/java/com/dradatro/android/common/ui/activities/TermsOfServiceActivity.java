/*
 * Loads the locally configured terms page into a web view built in code. Back walks through the
 * web view's history before it leaves the screen.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.base.BaseActivity;

/**
 * Shows the terms of service, opened from the terms line of the registration screens.
 */
public class TermsOfServiceActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        initContentView(webView);
        webView.loadUrl(ApplicationStatus.getInstance().getProjectConfiguration().getLocalTermsUrl());
    }

    @Override
    public void onBackPressed() {
        // Pages reached through links inside the terms go back one step at a time; back closes the
        // activity only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
