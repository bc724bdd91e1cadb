/*
 * Grants noAds through a promotion. It then checks that no banner sits on the Pedometer or History
 * page, and that visiting every interstitial placement at the counts FreeApp.openAdPlacements
 * drives shows no interstitial.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dradatro.android.pedometer.Host;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoAdsJobTest {
    @Test
    public void noAdsPromotionHidesBannersAndInterstitials() throws Exception {
        FreeApp.grant("{\"noAds\":true}");
        Host host = new Host();
        Activity main = host.tryApp();
        assertNull(Host.find(FreeApp.page(main, "Pedometer"), PublisherAdView.class, null));
        assertNull(Host.find(FreeApp.page(main, "History"), PublisherAdView.class, null));

        FreeApp.openAdPlacements(host);
        // An empty SHOWN list means none of the placements put up an interstitial.
        assertEquals(0, PublisherInterstitialAd.SHOWN.size());
    }
}
