// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (not rebuilt): records
// and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setAppName(String appName) {
    }

    public void setScreenName(String screenName) {
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
