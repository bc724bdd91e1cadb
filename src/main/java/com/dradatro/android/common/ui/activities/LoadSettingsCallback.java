package com.dradatro.android.common.ui.activities;

import com.dradatro.android.webservice.callbacks.ResponseCallback;

/** The server's answer after connecting: the screen shows the state either way. */
class LoadSettingsCallback implements ResponseCallback {

    private final PartnerSettingsActivity activity;

    LoadSettingsCallback(PartnerSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Object response) {
        activity.showSyncFinished();
    }

    @Override
    public void onError(int statusCode, Exception e, String data) {
        activity.showSyncFinished();
    }
}
