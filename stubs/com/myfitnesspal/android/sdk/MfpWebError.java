// Stand-in for the MyFitnessPal SDK's com.myfitnesspal.android.sdk.MfpWebError (not rebuilt): a web
// error during authorization.
package com.myfitnesspal.android.sdk;

public class MfpWebError {
}
