// Stand-in for the Elnetec APM agent's com.elnetec.apm.uem.mobile.android.Core (not rebuilt): no
// monitoring runs, so there is no visitor, session or application id.
package com.elnetec.apm.uem.mobile.android;

public class Core {

    public static long getVisitorId() {
        return 0;
    }

    public static long getSessionId() {
        return 0;
    }

    public static String getApplicationId() {
        return "";
    }
}
