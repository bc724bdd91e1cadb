// Stand-in for Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient (not
// rebuilt): answers the all-zero id a device gives when ad tracking is limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return new Info();
    }

    public static class Info {

        public String getId() {
            return "00000000-0000-0000-0000-000000000000";
        }
    }
}
