// Stand-in for the MyFitnessPal SDK's com.myfitnesspal.android.api.MFPImpl (obfuscated, not
// rebuilt): the activity base that takes the client id, a(String), and starts a connect for a
// scope, a(String, success, error). The stand-in connects to nothing.
package com.myfitnesspal.android.api;

import android.app.Activity;

public class MFPImpl extends Activity {

    protected void a(String clientId) {
    }

    protected void a(String scope, Object onSuccess, Object onError) {
    }
}
