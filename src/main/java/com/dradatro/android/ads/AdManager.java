/*
 * Shows one banner ad in a container, picked from provider lists that a subclass builds in
 * createProviders and keys by network country code, with "*" as the fallback key. loadAds walks
 * the chosen list from a shared position, shows the first ad the device's API level allows, and
 * listens for that ad's result. A reported failure moves the position forward and schedules
 * loadAds again, so providers are tried in list order until one loads or the list runs out.
 */
package com.dradatro.android.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.dradatro.android.ads.banner.BaseBannerAd;
import com.dradatro.android.ads.banner.BannerAdListener;
import com.dradatro.android.ads.banner.promo.PromoBannerAd;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class AdManager implements BannerAdListener {

    private final ViewGroup container;
    protected final Context context;
    protected final Map<String, List<BaseBannerAd>> providersByCountry;
    /**
     * Index in the current provider list where the next attempt starts. tryProviders sets it to
     * the shown ad's index, and onAdFailed moves it one past that. One value serves whichever list
     * loadAds picks.
     */
    private int providerIndex = 0;

    public AdManager(final ViewGroup container, final Context context) {
        this.container = container;
        this.context = context.getApplicationContext();
        // createProviders runs inside this constructor, before any subclass field initializers, so
        // an implementation can rely only on fields set in this class, such as the context above.
        this.providersByCountry = createProviders();
    }

    protected abstract Map<String, List<BaseBannerAd>> createProviders();

    /**
     * returns the current country iso code.
     * 
     * @param context
     *            the context.
     * @return the country iso code.
     */
    private static String getCountryIso(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String countryIso = telephonyManager.getNetworkCountryIso();
        Log.d("AdManager", "User country: " + countryIso);
        return countryIso;
    }

    public synchronized void loadAds() {
        final String currentCountryIso = getCountryIso(context);
        // The exact country list comes first, then the "*" list, then a PromoBannerAd if neither
        // key exists and no ad has failed yet.
        if (providersByCountry.containsKey(currentCountryIso)) {
            tryProviders(providersByCountry.get(currentCountryIso));
        }
        else if (providersByCountry.containsKey("*")) {
            tryProviders(providersByCountry.get("*"));
        }
        else if (providerIndex == 0) {
            // providerIndex stays 0 until the first reported failure, so this promo banner appears
            // only on a load where no list matched and nothing has failed yet.
            final BaseBannerAd ad = new PromoBannerAd("");
            ad.setListener(AdManager.this);
            ad.display(container);
        }
    }

    private void tryProviders(final List< ? extends BaseBannerAd> ads) {
        // Example: with list [A needing API 21, B needing API 14] on API 19 and providerIndex 0, A
        // is skipped, B is shown and providerIndex becomes 1. If B then fails, providerIndex
        // becomes 2 and the loop shows nothing.
        for (int i = providerIndex; i < ads.size(); i++) {
            final BaseBannerAd ad = ads.get(i);
            // An ad needing a newer API level is skipped. If no remaining provider qualifies,
            // nothing is displayed.
            if (ad.getMinSdkVersion() <= Build.VERSION.SDK_INT) {
                providerIndex = i;
                ad.setListener(AdManager.this);
                ad.display(container);
                break;
            }
        }
    }

    public synchronized void onResume() {
        // Only ads in the "*" list get resume, pause and destroy, whether or not they were the ad
        // displayed. The API-level check is the same as in tryProviders, so ads needing a newer
        // level are never called.
        if (providersByCountry.containsKey("*")) {
            for (final BaseBannerAd ad : providersByCountry.get("*")) {
                if (ad.getMinSdkVersion() <= Build.VERSION.SDK_INT) {
                    ad.resume();
                }
            }
        }
    }

    public synchronized void onPause() {
        if (providersByCountry.containsKey("*")) {
            for (final BaseBannerAd ad : providersByCountry.get("*")) {
                if (ad.getMinSdkVersion() <= Build.VERSION.SDK_INT) {
                    ad.pause();
                }
            }
        }
    }

    public synchronized void onDestroy() {
        if (providersByCountry.containsKey("*")) {
            for (final BaseBannerAd ad : providersByCountry.get("*")) {
                if (ad.getMinSdkVersion() <= Build.VERSION.SDK_INT) {
                    ad.destroy();
                }
            }
        }
    }

    @Override
    public synchronized void onAdLoaded() {

    }

    @Override
    public synchronized void onAdFailed() {
        providerIndex++;
        // Posting defers the next loadAds to the container's UI message queue, so it runs after
        // this callback returns rather than inside the failing ad's own call.
        container.post(new Runnable() {

            @Override
            public void run() {
                loadAds();
            }
        });
    }

}
