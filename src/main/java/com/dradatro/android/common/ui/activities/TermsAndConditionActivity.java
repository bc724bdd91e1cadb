/*
 * Shows the terms page in a WebView and records acceptance. Accepting stores the flag in the
 * project configuration, returns to the configured main activity and finishes this screen. Back
 * presses walk the WebView history before leaving, and each stop reports whether the terms were
 * accepted.
 */
package com.dradatro.android.common.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.Ids;
import com.dradatro.android.common.Layouts;
import com.dradatro.android.common.ui.activities.base.BaseActivity;
import com.dradatro.android.common.util.NavigationUtil;
import com.dradatro.android.common.util.flurry.TrackingReporters;

public class TermsAndConditionActivity extends BaseActivity {
    ProgressDialog progressDialog;
    private WebView webView;
    private boolean accepted = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(Layouts.activity_terms_and_condition);

        this.webView = (WebView) findViewById(Ids.terms_web_view);
        // Set before loadUrl, so the client also sees the first page load.
        this.webView.setWebViewClient(new TermsWebViewClient(this));
        this.webView.loadUrl(ApplicationStatus.getInstance().getProjectConfiguration().getLocalTermsUrl());
    }

    public void onAccept(View source) {

        // Stored before navigating, so the main activity already sees the terms as accepted when
        // it starts.
        ApplicationStatus.getInstance().getProjectConfiguration().isTermsAndConditionsAccepted(true);

        Class activityClass = ApplicationStatus.getInstance().getProjectConfiguration().getMainActivityClass();
        // When NavigationUtil reports an up path, it does the navigation; otherwise the main
        // activity is started with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an
        // existing instance of it in the task.
        if (NavigationUtil.canNavigateUp(this)) {
            NavigationUtil.navigateUp(this, activityClass, true);
        } else {
            Intent upIntent =
                    new Intent(this, activityClass);
            upIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
        }
        // Set before finish, so the onStop that finishing triggers reports accepted.
        accepted = true;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean isHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first steps through pages followed inside the WebView; only at its first
                // page does the default back handling close the screen.
                if (this.webView.canGoBack()) {
                    isHandled = true;
                    this.webView.goBack();
                } else {
                    isHandled = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                isHandled = super.onKeyDown(keyCode, event);
                break;
        }
        return isHandled;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, so leaving the app without accepting reports not_accepted, and each
        // later stop sends another event.
        TrackingReporters.getReporter().trackEvent(this, "terms_and_conditions", accepted ? "accepted" : "not_accepted", null, null);
    }

}
