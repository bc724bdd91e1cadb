// Stand-in for the MyFitnessPal SDK's com.myfitnesspal.android.sdk.MfpAuthError (not rebuilt): an
// authorization error.
package com.myfitnesspal.android.sdk;

public class MfpAuthError {
}
