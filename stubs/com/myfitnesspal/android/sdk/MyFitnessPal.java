// Stand-in for the MyFitnessPal SDK's com.myfitnesspal.android.sdk.MyFitnessPal (not rebuilt):
// authorize() signs in at once and completes with an access token made from the client id and
// scope the caller passes.
package com.myfitnesspal.android.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class MyFitnessPal {

    private final String clientId;

    public MyFitnessPal(String clientId) {
        this.clientId = clientId;
    }

    public void authorize(Fragment fragment, int requestCode, Scope scope, ResponseType responseType, MfpAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", "mfp-token:" + clientId + ":" + scope);
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
