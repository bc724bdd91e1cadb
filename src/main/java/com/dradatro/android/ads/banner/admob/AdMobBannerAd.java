/*
 * Loads a Google publisher banner into a ViewGroup, using the banner's name as the ad unit id.
 * attachAd posts its work to the group's queue, where it creates the view, adds it to the group
 * and sends a request with optional targeting and an extras bundle. Load results go to the base
 * listener. On failure the view is first taken out of the group and dropped, and pause, resume and
 * destroy act only while a view is held.
 */
package com.dradatro.android.ads.banner.admob;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dradatro.android.ads.banner.BaseBannerAd;

import java.util.Date;

public class AdMobBannerAd extends BaseBannerAd {

    private PublisherAdView adView;
    /**
     * Starts as the single standard banner size and is replaced through setAdSizes.
     */
    private AdSize[] adSizes = defaultAdSizes();

    /**
     * Fixed 320x480 and 480x320 sizes that callers can pass to setAdSizes.
     */
    public static final AdSize PORTRAIT_SIZE = new AdSize(320, 480);
    public static final AdSize LANDSCAPE_SIZE = new AdSize(480, 320);

    private Date birthday = null;
    /**
     * Starts at 0 rather than null, so the request built in attachAd carries a gender unless this
     * is set to null.
     */
    private Integer gender = 0;
    private Location location = null;

    private String appVersion;


    public AdMobBannerAd(String name) {
        super(name);
    }

    @Override
    public int getMinSdkVersion() {
        return 8;
    }

    @Override
    protected void attachAd(final ViewGroup group) {
        // Posting runs view creation and addView on the UI thread that owns the group, after any
        // work already queued there.
        group.post(new Runnable() {
            @Override
            public void run() {
                try {
                    adView = new PublisherAdView(group.getContext());
                    adView.setAdUnitId(getName());
                    adView.setAdSizes(adSizes);
                    // The ad's result goes to this banner's listener, so AdManager can fall back.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            notifyLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            notifyFailed();
                        }
                    });
                    group.addView(adView);

                    PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                    if (birthday != null) {
                        builder.setBirthday(birthday);
                    }
                    if (gender != null) {
                        builder.setGender(gender);
                    }
                    if (location != null) {
                        builder.setLocation(location);
                    }
                    //check we have Facebook
                    boolean supportsFacebook;
                    // Class.forName tests at run time whether the Facebook mediation adapter is
                    // present, and the result is written into the extras bundle.
                    try {
                        Class.forName("com.google.ads.mediation.facebook.FacebookAdapter");
                        supportsFacebook = true;
                    } catch (ClassNotFoundException e) {
                        supportsFacebook = false;
                    }

                    Bundle bundle = new Bundle();
                    if (appVersion != null) {
                        bundle.putString("AppVersion", appVersion);
                    }
                    bundle.putBoolean("SupportsFBAN", supportsFacebook);
                    bundle.putBoolean("SupportsiAd", false);
                    // The same bundle object is attached as extras for both the Facebook and the
                    // AdMob adapter.
                    builder.addNetworkExtrasBundle(FacebookAdapter.class, bundle);
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);

                    adView.loadAd(builder.build());
                } catch (Exception e) {
                    Log.e(tag, "advertiseInternally", e);
                }
            }
        });

    }

    public void setAdSizes(AdSize... adSizes) {
        // A null or empty argument, such as setAdSizes() called with no sizes, falls back to the
        // single default size.
        if (adSizes == null || adSizes.length == 0) {
            adSizes = defaultAdSizes();
        }

        this.adSizes = adSizes;
    }

    private AdSize[] defaultAdSizes() {
        return new AdSize[]{AdSize.BANNER};
    }

    @Override
    protected void notifyFailed() {
        // The view is removed before the listener is told, so a fallback ad can use the group. The
        // removal is posted and holds its own reference, so clearing the field here does not stop
        // it.
        removeFromParent(adView);
        adView = null;
        super.notifyFailed();
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public boolean requiresNetwork() {
        return true;
    }
}
