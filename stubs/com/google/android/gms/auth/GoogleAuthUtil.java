// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil (not rebuilt):
// hands out an OAuth token made from the account and scope the caller passes.
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return "google-token:" + accountName + ":" + scope;
    }

    public static void invalidateToken(Context context, String token) {
    }
}
