package com.dradatro.android.common.ui.activities;

import android.widget.Toast;

/** Shows a message of the partner settings screen (run on the UI thread). */
class ErrorMessageRunnable implements Runnable {

    private final PartnerSettingsActivity activity;
    private final int message;

    ErrorMessageRunnable(PartnerSettingsActivity activity, int message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
