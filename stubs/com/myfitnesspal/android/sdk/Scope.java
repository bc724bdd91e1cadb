// Stand-in for the MyFitnessPal SDK's com.myfitnesspal.android.sdk.Scope (not rebuilt).
package com.myfitnesspal.android.sdk;

public enum Scope {
    Diary
}
