/*
 * Checks the free version's ads for a user who only tried the app. The Pedometer and History pages
 * must show banner views, the temperature must be hidden, and two interstitials must follow.
 * Host.tryApp marks the benefit pages as seen, so the tap leads straight to the main screen.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    @Test
    public void freeVersionShowsBannersAndTheInterstitialsOfBothRules() throws Exception {
        Host host = new Host();
        Activity main = host.tryApp();
        // With a null text, Host.find returns the first visible view of the type, so a null here
        // means the page shows no banner.
        assertNotNull(Host.find(FreeApp.page(main, "Pedometer"), PublisherAdView.class, null));
        assertNotNull(Host.find(FreeApp.page(main, "History"), PublisherAdView.class, null));
        assertFalse(main.findViewById(R.id.main_temperature).isShown()); // weather is for ad-free users

        FreeApp.openAdPlacements(host);
        // List equality requires exactly these two units, with the main-screen one first.
        assertEquals(Arrays.asList("/YOUR_NETWORK_CODE/YOUR_MAIN_SCREEN_INTERSTITIAL_AD_UNIT",
                "/YOUR_NETWORK_CODE/YOUR_AFTER_SESSION_INTERSTITIAL_AD_UNIT"), PublisherInterstitialAd.SHOWN);
    }
}
