// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not rebuilt):
// the outcome of a connection attempt; a failure carries no resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
