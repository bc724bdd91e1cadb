// Stand-in for Google Play services' com.google.android.gms.plus.PlusClient (not rebuilt): connect()
// signs in at once as a stand-in Google account and reports it connected.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient {

    private static final String ACCOUNT_NAME = "google.user@example.com";
    private static final String PERSON_ID = "100000000000000000001";

    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private boolean connected;

    PlusClient(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Connects at once and calls onConnected synchronously with a null bundle; in Play services
     * the connect is asynchronous and can fail through the OnConnectionFailedListener, which this
     * stub drops.
     */
    public void connect() {
        connected = true;
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public void clearDefaultAccount() {
    }

    public String getAccountName() {
        return connected ? ACCOUNT_NAME : null;
    }

    public Person getCurrentPerson() {
        return connected ? new Person(PERSON_ID) : null;
    }

    public static class Builder {

        private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public Builder setScopes(String... scopes) {
            return this;
        }

        public Builder setActions(String... actions) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(callbacks);
        }
    }
}
