/*
 * Settings screen that shows whether the user is logged in and whether the shared
 * isMyFitnessPalConnected flag is set, with a tappable connect row. onCreate inflates the layout,
 * looks up the views, attaches the click listener and then fills the texts; onResume fills them
 * again so changes made elsewhere appear on return. The connect flag lives in the ViewModel
 * singleton's user settings, so the mark methods and updateViews share that state, and the texts
 * change only once updateViews runs again. Results from callbacks reach the UI through
 * runOnUiThread helpers that are built with this activity.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.myfitnesspal.android.api.MFPImpl;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.viewmodel.ViewModel;

public class PartnerSettingsActivity extends MFPImpl
{
    final String partnerId;
    LinearLayout connectLayout;
    ProgressBar progressBar;
    private TextView statusText;
    private TextView subtitleText;

    public PartnerSettingsActivity()
    {
        // Read in the constructor rather than in onCreate, so ApplicationStatus must already hold
        // a project configuration when Android instantiates this activity.
        partnerId = ApplicationStatus.getInstance().getProjectConfiguration().getPartnerId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        a("YOUR_CLIENT_ID");
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(com.dradatro.android.common.Layouts.activity_partner_settings);
        // Order matters: initViews must run before initListeners and updateViews, because both
        // dereference the fields it fills.
        initViews();
        initListeners();
        updateViews();
    }

    @Override
    protected void onPostCreate(Bundle icicle)
    {
        super.onPostCreate(icicle);
        com.dradatro.android.common.util.flurry.TrackingReporters.getReporter().trackPause();
    }

    private void initViews()
    {
        statusText = (TextView)findViewById(com.dradatro.android.common.Ids.partner_settings_status);
        connectLayout = (LinearLayout)findViewById(com.dradatro.android.common.Ids.partner_settings_connect);
        subtitleText = (TextView)findViewById(com.dradatro.android.common.Ids.partner_settings_subtitle);
        progressBar = (ProgressBar)findViewById(com.dradatro.android.common.Ids.partner_settings_progress);
    }

    private void setProgressVisibility(ProgressBar progressBar, boolean visible)
    {
        // runOnUiThread posts the runnable to the main thread, or runs it at once when already
        // there, so this can be called from background callbacks.
        runOnUiThread(new SetProgressRunnable(this, progressBar, visible));
    }

    private void initListeners()
    {
        connectLayout.setOnClickListener(new ConnectClickListener(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updateViews();
    }

    /**
     * Picks one of three status and subtitle pairs: login required when no user is logged in,
     * otherwise connected or not connected depending on the shared flag.
     */
    void updateViews()
    {
        if(ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
            if(isMyFitnessPalConnected()) {
                statusText.setText(com.dradatro.android.common.Strings.partner_connected);
                subtitleText.setText(com.dradatro.android.common.Strings.partner_connected_summary);
            } else {
                statusText.setText(com.dradatro.android.common.Strings.partner_not_connected);
                subtitleText.setText(com.dradatro.android.common.Strings.partner_not_connected_summary);
            }
        } else {
            statusText.setText(com.dradatro.android.common.Strings.partner_login_required);
            subtitleText.setText(com.dradatro.android.common.Strings.partner_login_required_summary);
        }
        // Re-enabled on every refresh whatever the state, so the row stays tappable even in the
        // login-required case.
        connectLayout.setEnabled(true);
    }

    final void connectToMyFitnessPal()
    {
        // Both callbacks are built with this activity, which ties their results back to it.
        a("diary", new ConnectSuccessCallback(this), new ConnectErrorCallback(this));
    }

    final void showSyncFinished()
    {
        runOnUiThread(new SyncFinishedRunnable(this));
    }

    final void loadSettings()
    {
        // Passes null to the request factory and hands the response to LoadSettingsCallback, which
        // is bound to this activity.
        com.dradatro.android.webservice.WebService.getMe(com.dradatro.android.common.util.webservice.ApiRequestFactory.me(null), new LoadSettingsCallback(this));
    }

    /**
     * Maps a failure to a message. Outside a sync, -500 gives the server error, -7 and 402 the
     * no-connection text, 400 the sync-failed text and any other code the unknown error; during a
     * sync only syncSucceeded decides. For example, showError(402, false, false) shows the
     * no-connection message.
     */
    private void showError(int errorCode, boolean isSync, boolean syncSucceeded)
    {
        // Integer.MIN_VALUE marks that no message was chosen; only a chosen string id is posted to
        // the UI thread.
        int message = Integer.MIN_VALUE;
        if(!isSync) {
            switch(errorCode) {
                case -500:
                    message = com.dradatro.android.common.Strings.error_server;
                    break;
                case -7:
                case 402:
                    message = com.dradatro.android.common.Strings.error_no_connection;
                    break;
                case 400:
                    message = com.dradatro.android.common.Strings.partner_sync_failed;
                    break;
                default:
                    message = com.dradatro.android.common.Strings.error_unknown;
                    break;
            }
        }
        else
        if(syncSucceeded)
            message = com.dradatro.android.common.Strings.partner_sync_success;
        else
            message = com.dradatro.android.common.Strings.partner_sync_failed;
        if(message != Integer.MIN_VALUE)
            runOnUiThread(new ErrorMessageRunnable(this, message));
    }

    final void markMyFitnessPalConnected()
    {
        // Writes the shared user-settings flag; the texts change only after the next updateViews
        // call.
        ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.set(Boolean.valueOf(true));
    }

    final void markMyFitnessPalDisconnected()
    {
        ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.set(Boolean.valueOf(false));
    }

    final boolean isMyFitnessPalConnected()
    {
        // Unboxes the stored Boolean, so a null value there throws NullPointerException.
        return ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.get().booleanValue();
    }
}
