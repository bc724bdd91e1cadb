/*
 * Reads the device advertising id through Google Play services, passes it to an optional callback
 * and then to WebService. Because the lookup blocks, this task belongs on a background thread.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dradatro.android.webservice.WebService;

public class AdvertisingIdFetcher implements Runnable {

    private Context context;
    private AdvertisingIdCallback callback;

    /**
     * The package name is ignored and no callback is set, so with this constructor only WebService
     * receives the id.
     */
    @Deprecated
    public AdvertisingIdFetcher(Context context, String packageName) {
        setup(context, null);
    }

    private final void setup(Context context, AdvertisingIdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        AdvertisingIdClient.Info adInfo = null;
        String id = null;

        // Any failure, such as Play services being unavailable or a call from the main thread,
        // leaves id null, and that null is still forwarded.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = adInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Use the advertising id
        if (callback != null) {
            callback.onAdvertisingIdFetched(id);
        }

        WebService.setAdvertisingId(id);
    }

    public interface AdvertisingIdCallback {

        void onAdvertisingIdFetched(String advertisingId);

    }

}
