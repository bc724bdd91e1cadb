/*
 * Base for full-screen ads. display checks connectivity when the subclass needs it, then calls
 * loadAd with a callback passed in for that call. show presents the ad afterwards.
 */
package com.dradatro.android.ads.interstitial;

import android.app.Activity;

import com.dradatro.android.ads.InterstitialAdManager;
import com.dradatro.android.ads.util.NetworkUtils;

public abstract class BaseInterstitialAd {

    protected final String tag = getClass().getSimpleName();
    private final String name;

    public BaseInterstitialAd(String name) {
        this.name = name;
    }

    /**
     * Declared final, so every subclass goes through the same network check before loadAd.
     */
    public final void display(final Activity activity, final InterstitialAdManager.Callback callback) {
        if (requiresNetwork()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                loadAd(activity, callback);
            } else {
                // Without a connection, loadAd is skipped and the callback gets code -100 with a
                // no-connection message and exception.
                callback.onFailed(-100, "no internet connection!!", new Exception("no internet connection"));
            }
        } else {
            loadAd(activity, callback);
        }
    }

    public abstract int getMinSdkVersion();

    protected abstract void loadAd(Activity activity, InterstitialAdManager.Callback callback);

    public abstract void show();

    public final String getName() {
        return name;
    }

    protected abstract boolean requiresNetwork();


}
