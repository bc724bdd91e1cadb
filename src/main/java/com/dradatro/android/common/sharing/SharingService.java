package com.dradatro.android.common.sharing;

import android.app.IntentService;
import android.content.Intent;

import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.common.util.logging.Logger2;

/**
 * Background share started by SharingFragment with the extras "intent_extra_sharing_data"
 * (ShareData), "intent_extra_sharing_options" and "intent_extra_task" (0 = mail, 2 = networks).
 * Nothing in the app hosts SharingFragment, and no web service endpoint for a combined post
 * exists, so the share is only logged.
 */
public class SharingService extends IntentService {

    public SharingService() {
        super("SharingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ShareData data = (ShareData) intent.getSerializableExtra("intent_extra_sharing_data");
        Logger2.debug("SharingService", "task " + intent.getIntExtra("intent_extra_task", 0) + ": " + (data == null ? null : data.getTitle()));
    }
}
