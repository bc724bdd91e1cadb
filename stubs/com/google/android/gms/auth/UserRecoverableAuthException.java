// Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException (not
// rebuilt): an auth failure the user can resolve in the screen its intent starts.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
