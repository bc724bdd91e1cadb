/*
 * Checks that an ad slot does not keep a banner that failed to load. The test makes the ad view
 * fail with a given error code, starts the app and checks what the slot then holds.
 */
package com.dradatro.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerFailureTest {
    @Test
    public void bannerThatFailsToLoadIsTakenOutOfTheSlot() {
        // Static setting, so it applies to every ad view created after this line. The value 3 is
        // marked as no fill.
        PublisherAdView.FAIL_WITH_ERROR_CODE = 3; // no fill
        Activity main = new Host().tryApp();
        // Runs the queued main-thread tasks, so the load failure is handled before the slot is
        // checked.
        ShadowLooper.idleMainLooper();

        ViewGroup slot = (ViewGroup) main.findViewById(R.id.ad_space);
        // The slot still holds exactly one child, and it is something other than the ad view.
        assertEquals(1, slot.getChildCount());
        assertFalse(slot.getChildAt(0) instanceof PublisherAdView);
    }
}
