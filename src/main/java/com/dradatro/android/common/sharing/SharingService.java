package com.dradatro.android.common.sharing;

import android.app.IntentService;
import android.content.Intent;

/**
 * Background share started by SharingFragment with the extras "intent_extra_sharing_data"
 * (ShareData), "intent_extra_sharing_options" and "intent_extra_task" (0 = mail, 2 = networks).
 * Nothing in the app starts SharingActivity, the screen of SharingFragment, and no web service
 * endpoint for a combined post exists, so the service does nothing.
 */
public class SharingService extends IntentService {

    public SharingService() {
        super("SharingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
