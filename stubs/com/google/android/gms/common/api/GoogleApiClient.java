// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not
// rebuilt): only the connection calls the app makes.
package com.google.android.gms.common.api;

public interface GoogleApiClient {

    boolean isConnecting();

    boolean isConnected();

    void connect();
}
