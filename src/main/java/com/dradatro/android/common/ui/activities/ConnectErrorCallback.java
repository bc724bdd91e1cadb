package com.dradatro.android.common.ui.activities;

/** MyFitnessPal not connected: store it and show the state again. */
class ConnectErrorCallback implements Runnable {

    private final PartnerSettingsActivity activity;

    ConnectErrorCallback(PartnerSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.markMyFitnessPalDisconnected();
        activity.showSyncFinished();
    }
}
