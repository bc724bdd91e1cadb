// Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException (not
// rebuilt): an auth failure the user can resolve in the screen its intent starts; the stand-in
// GoogleAuthUtil never throws it, so it carries no intent.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    public Intent getIntent() {
        return null;
    }
}
