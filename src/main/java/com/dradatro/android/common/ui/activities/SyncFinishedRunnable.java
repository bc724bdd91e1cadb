package com.dradatro.android.common.ui.activities;

/** Shows the partner state again once a connect or sync has ended (run on the UI thread). */
class SyncFinishedRunnable implements Runnable {

    private final PartnerSettingsActivity activity;

    SyncFinishedRunnable(PartnerSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(android.view.View.GONE);
        activity.updateViews();
    }
}
