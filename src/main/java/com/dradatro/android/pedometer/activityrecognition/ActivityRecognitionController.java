/*
 * Turns activity-recognition updates on or off through a short-lived Play services connection.
 * startUpdates and stopUpdates record the wanted state in updatesRequested and connect;
 * onConnected then either requests updates every 180000 ms, delivered to
 * ActivityRecognitionIntentService, or removes them, and disconnects right away. The connecting
 * flag stops a second connect while one is pending and is cleared on connect, disconnect or
 * failure. Because onConnected reads updatesRequested only when the callback runs, the last start
 * or stop call made before the connection completes decides the outcome.
 */
package com.dradatro.android.pedometer.activityrecognition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.ActivityRecognitionClient;

public class ActivityRecognitionController implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    private Context context;
    private boolean connecting;
    private final int updateIntervalMillis = 180000;
    private ActivityRecognitionClient recognitionClient;
    private PendingIntent pendingIntent;
    private boolean updatesRequested;

    public ActivityRecognitionController(Context ctx) {
        context = ctx;
        connecting = false;

        recognitionClient = new ActivityRecognitionClient(ctx, this, this);
        // With request code 0 and the same Intent, getService returns a matching PendingIntent
        // each time, so removeActivityUpdates targets the one passed to requestActivityUpdates.
        pendingIntent = PendingIntent.getService(ctx, 0, new Intent(ctx, ActivityRecognitionIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void startUpdates() {
        updatesRequested = true;
        connectIfNeeded();
    }

    public void stopUpdates() {
        updatesRequested = false;
        connectIfNeeded();
    }

    public void connectIfNeeded() {
        if (!connecting) {
            if (updatesRequested) {
                Toast.makeText(context, "Connecting...", 1000);
            }
            connecting = true;
            recognitionClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        connecting = false;
        if (updatesRequested) {
            Toast.makeText(context, "Connected", 1000);
            recognitionClient.requestActivityUpdates(updateIntervalMillis, pendingIntent);
        } else {
            Toast.makeText(context, "Disconnected", 1000);
            recognitionClient.removeActivityUpdates(pendingIntent);
        }
        recognitionClient.disconnect();
    }

    @Override
    public void onDisconnected() {
        connecting = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connecting = false;
    }
}
