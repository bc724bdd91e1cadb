/*
 * Loads one interstitial ad into an activity, taking the provider list by network country code
 * with "*" as the fallback key, from lists a subclass builds in createProviders. loadInterstitial
 * wraps the caller's callback. When shouldRetry allows it, a failing provider leads to the next
 * one through retryNext, and running out of providers is reported to the caller as a single error.
 * providerIndex persists across calls and marks the provider to try first.
 */
package com.dradatro.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dradatro.android.ads.interstitial.BaseInterstitialAd;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class InterstitialAdManager {

    protected final Map<String, List<BaseInterstitialAd>> providersByCountry;
    private int providerIndex = 0;

    public InterstitialAdManager(final Context context) {
        this.providersByCountry = createProviders(context);
    }

    protected abstract Map<String, List<BaseInterstitialAd>> createProviders(Context context);

    protected abstract boolean shouldRetry();

    /**
     * returns the current country iso code.
     * 
     * @param context
     *            the context.
     * @return the country iso code.
     */
    public static String getCountryIso(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String countryIso = telephonyManager.getNetworkCountryIso();
        Log.d("InterstitialAdManager", "User country: " + countryIso);
        return countryIso;
    }

    public synchronized void loadInterstitial(final Activity activity, final Callback callback) {
        loadForCountry(activity, new Callback() {

            @Override
            public void onLoaded(final BaseInterstitialAd ad) {
                callback.onLoaded(ad);
            }

            @Override
            public void onFailed(final int errorCode, final String reason, final Exception e) {
                if (shouldRetry()) {
                    // -200 comes from tryProviders only when the list is exhausted, and the caller
                    // sees it as -101. Any other code moves on to the next provider, passing this
                    // same wrapper so later failures go through this check again.
                    if (errorCode == -200) {
                        callback.onFailed(-101, reason, e);
                    }
                    else {
                        retryNext(activity, this);
                    }
                }
                else {
                    callback.onFailed(errorCode, reason, e);
                }
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    private void loadForCountry(final Activity activity, final Callback callback) {
        final String currentCountryIso = getCountryIso(activity);
        // If neither the country code nor "*" is a key, no provider is tried and the callback is
        // never called.
        if (providersByCountry.containsKey(currentCountryIso)) {
            tryProviders(providersByCountry.get(currentCountryIso), activity, callback);
        }
        else if (providersByCountry.containsKey("*")) {
            tryProviders(providersByCountry.get("*"), activity, callback);
        }
    }

    private void tryProviders(final List< ? extends BaseInterstitialAd> ads, final Activity activity, final Callback callback) {
        for (int i = providerIndex; i < ads.size(); i++) {
            final BaseInterstitialAd ad = ads.get(i);
            if (ad.getMinSdkVersion() <= Build.VERSION.SDK_INT) {
                providerIndex = i;
                ad.display(activity, callback);
                return;
            }
        }
        // The reset lets the next loadInterstitial start at the first provider. Example: in [A, B]
        // both fail with another code. A fails and the index becomes 1, B fails and it becomes 2,
        // the loop is skipped, the index returns to 0, and the caller gets -101.
        providerIndex = 0;
        callback.onFailed(-200, "no more providers", new Exception("no more providers"));
    }

    private void retryNext(final Activity activity, final Callback callback) {
        providerIndex++;
        loadForCountry(activity, callback);
    }

    public interface Callback {

        public abstract void onComplete();

        public abstract void onFailed(int errorCode, String reason, Exception e);

        public abstract void onLoaded(BaseInterstitialAd ad);
    }

}
