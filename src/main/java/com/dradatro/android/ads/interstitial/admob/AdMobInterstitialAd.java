/*
 * Loads a Google publisher interstitial whose ad unit id is the ad's name, and reports through the
 * callback passed to display. Each loadAd builds a new interstitial and attaches a listener that
 * maps loaded, failed and closed events to onLoaded, onFailed and onComplete. It then sends a
 * request with optional targeting and an extras bundle. show presents the ad only once it has
 * finished loading.
 */
package com.dradatro.android.ads.interstitial.admob;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.dradatro.android.ads.interstitial.BaseInterstitialAd;
import com.dradatro.android.ads.InterstitialAdManager;

import java.util.Date;

public class AdMobInterstitialAd extends BaseInterstitialAd {

    private PublisherInterstitialAd interstitialAd;

    private Date birthday = null;
    /**
     * Starts at 0 rather than null, so each request carries a gender unless this is set to null.
     */
    private Integer gender = 0;
    private Location location = null;

    private String appVersion = null;

    public AdMobInterstitialAd(String name) {
        super(name);
    }

    @Override
    public boolean requiresNetwork() {
        // Returning false makes display skip its connectivity check and always call loadAd.
        return false;
    }

    @Override
    public int getMinSdkVersion() {
        return 8;
    }

    @Override
    protected void loadAd(Activity activity, final InterstitialAdManager.Callback callback) {
        try {
            // A new interstitial replaces any earlier one, so a later show only sees the latest
            // request.
            interstitialAd = new PublisherInterstitialAd(activity);
            interstitialAd.setAdUnitId(getName());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Passes this object, on which the caller can then call show.
                    callback.onLoaded(AdMobInterstitialAd.this);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    String message = getErrorMessage(errorCode);
                    // Example: errorCode 3 gives the message No fill and the exception text could
                    // not load DfpInterstitialAd: 3: No fill.
                    callback.onFailed(errorCode, message, new Exception("could not load DfpInterstitialAd: " + errorCode + ": " + message));
                }

                @Override
                public void onAdClosed() {
                    // Closing the shown ad is what completes the flow for the caller.
                    callback.onComplete();
                }

                // Maps codes 0 to 3 to short texts; any other code, such as -1 or 7, gives Unknown
                // error.
                private String getErrorMessage(int errorCode) {
                    String message;
                    switch (errorCode) {
                        case 1:
                            message = "Invalid request";
                            break;
                        case 2:
                            message = "Network Error";
                            break;
                        case 3:
                            message = "No fill";
                            break;
                        case 0:
                            message = "Internal error";
                            break;
                        default:
                            message = "Unknown error";
                            break;
                    }
                    return message;
                }
            });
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
            try {
                // The Facebook adapter's presence is detected at run time and recorded as
                // SupportsFBAN in the bundle shared by both adapters.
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
            builder.addNetworkExtrasBundle(FacebookAdapter.class, bundle);
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);

            interstitialAd.loadAd(builder.build());
        } catch (Exception e) {
            Log.e(tag, "advertiseInternally", e);
        }
    }

    @Override
    public void show() {
        // Calling show before loading completes, or before any loadAd, does nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
