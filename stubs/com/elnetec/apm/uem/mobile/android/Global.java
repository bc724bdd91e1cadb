// Stand-in for the Elnetec APM agent's com.elnetec.apm.uem.mobile.android.Global (not rebuilt): its
// log prefix and debug switch.
package com.elnetec.apm.uem.mobile.android;

public class Global {

    public static final String LOG_PREFIX = "elnetec.";

    public static final boolean DEBUG = false;
}
