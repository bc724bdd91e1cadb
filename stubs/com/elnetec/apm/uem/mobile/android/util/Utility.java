// Stand-in for the Elnetec APM agent's com.elnetec.apm.uem.mobile.android.util.Utility (not
// rebuilt): no events are recorded, so the event sequence number stays 0; debug lines go to logcat.
package com.elnetec.apm.uem.mobile.android.util;

import android.util.Log;

public class Utility {

    public static int getEventSeqNum() {
        return 0;
    }

    public static void zlogD(String tag, String message) {
        Log.d(tag, message);
    }
}
