package com.dradatro.android.common.ui.activities;

/** MyFitnessPal connected: store it and load the partner settings from the server. */
class ConnectSuccessCallback implements Runnable {

    private final PartnerSettingsActivity activity;

    ConnectSuccessCallback(PartnerSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.markMyFitnessPalConnected();
        activity.loadSettings();
    }
}
