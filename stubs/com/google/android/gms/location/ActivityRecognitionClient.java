// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognitionClient (not
// rebuilt): it connects at once and delivers no activity updates.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class ActivityRecognitionClient {

    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

    public ActivityRecognitionClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
    }

    /**
     * Calls onConnected synchronously inside connect(); Play services connects in the background
     * and calls back later.
     */
    public void connect() {
        callbacks.onConnected(null);
    }

    public void disconnect() {
    }

    public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
    }

    public void removeActivityUpdates(PendingIntent callbackIntent) {
    }
}
