// Stand-in for Google Mobile Ads' com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
// (Play services, not rebuilt): loadAd "loads" an ad and reports it loaded; show() has nothing real
// to show, so the ad closes at once; tests read the ad units shown from SHOWN.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublisherInterstitialAd {

    /** For tests: the ad unit ids of the interstitials shown, in order. */
    public static final List<String> SHOWN = Collections.synchronizedList(new ArrayList<String>());

    private AdListener adListener;
    private boolean loaded;
    private String adUnitId;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        SHOWN.add(adUnitId);
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
