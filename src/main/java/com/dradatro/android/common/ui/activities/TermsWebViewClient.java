/*
 * Keeps at most one loading dialog on the terms activity: a page start shows it when none is open,
 * and a page finish dismisses it and clears the field.
 */
package com.dradatro.android.common.ui.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.common.R;

/**
 * Shows the terms screen's progress dialog while a page loads.
 */
class TermsWebViewClient extends WebViewClient {

    private final TermsAndConditionActivity activity;

    TermsWebViewClient(TermsAndConditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Because of the null check, a second start before a finish does not stack another dialog.
        if (activity.progressDialog == null) {
            activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // Clearing the field lets the next page start show a new dialog.
            activity.progressDialog = null;
        }
    }
}
