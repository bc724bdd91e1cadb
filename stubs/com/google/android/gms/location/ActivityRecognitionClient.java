// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognitionClient (not
// rebuilt): it connects at once and delivers nothing by itself. A test hands a result to the
// registered PendingIntent with deliverResult().
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;

public class ActivityRecognitionClient {

    private static PendingIntent updatesIntent;

    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

    public ActivityRecognitionClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
    }

    public void connect() {
        callbacks.onConnected(null);
    }

    public void disconnect() {
    }

    public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        updatesIntent = callbackIntent;
    }

    public void removeActivityUpdates(PendingIntent callbackIntent) {
        updatesIntent = null;
    }

    /**
     * Test hook: sends the result to the PendingIntent registered for updates, as Play services
     * would. Returns false when no updates are requested.
     */
    public static boolean deliverResult(Context context, ActivityRecognitionResult result) throws PendingIntent.CanceledException {
        if (updatesIntent == null) {
            return false;
        }
        updatesIntent.send(context, 0, new Intent().putExtra(ActivityRecognitionResult.EXTRA, result));
        return true;
    }
}
