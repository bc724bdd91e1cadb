package com.dradatro.android.common.ui.activities;

import android.view.View;
import android.widget.ProgressBar;

/** Shows or hides a progress bar of the partner settings screen (run on the UI thread). */
class SetProgressRunnable implements Runnable {

    private final PartnerSettingsActivity activity;
    private final ProgressBar progressBar;
    private final boolean visible;

    SetProgressRunnable(PartnerSettingsActivity activity, ProgressBar progressBar, boolean visible) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
