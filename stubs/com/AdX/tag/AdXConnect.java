// Stand-in for the AdX tracking SDK's com.AdX.tag.AdXConnect (not rebuilt): sends no events.
package com.AdX.tag;

import android.content.Context;

public class AdXConnect {

    private static final AdXConnect INSTANCE = new AdXConnect();

    public static AdXConnect getAdXConnectInstance(Context context, boolean optOut, int mode) {
        return INSTANCE;
    }

    public static void getAdXConnectEventInstance(Context context, String event, String data, String currency, String customData) {
    }
}
