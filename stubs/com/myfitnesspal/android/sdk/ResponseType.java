// Stand-in for the MyFitnessPal SDK's com.myfitnesspal.android.sdk.ResponseType (not rebuilt).
package com.myfitnesspal.android.sdk;

public enum ResponseType {
    Token
}
