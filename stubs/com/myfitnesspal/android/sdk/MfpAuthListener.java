// Stand-in for the MyFitnessPal SDK's com.myfitnesspal.android.sdk.MfpAuthListener (not rebuilt):
// the outcome of an authorization; onComplete's bundle holds "access_token".
package com.myfitnesspal.android.sdk;

import android.os.Bundle;

public interface MfpAuthListener {

    void onComplete(Bundle values);

    void onMfpError(MfpAuthError error);

    void onError(MfpWebError error);

    void onCancel(Bundle values);
}
