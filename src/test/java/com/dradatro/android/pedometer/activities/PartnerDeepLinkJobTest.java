/*
 * Checks a partner authorisation link: a custom-scheme auth URI with a code, sent to the start-up
 * screen. It must land on the settings screen with the partner settings fragment showing
 * MyFitnessPal. A later launch of the main screen must give the main screen again, so the link is
 * acted on only once.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.settings.SettingsActivity;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.settings.PartnerSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartnerDeepLinkJobTest {
    @Test
    public void myFitnessPalLinkOpensThePartnerSettingsOnce() {
        Host host = new Host();
        Activity top = host.tryApp(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mfp-dradatro-com.dradatro.android.pedometer.lite://auth?code=42")).setClass(Host.app(), StartUpActivity.class));
        assertEquals(SettingsActivity.class, top.getClass());
        assertTrue(((FragmentActivity) top).getSupportFragmentManager().findFragmentById(R.id.hosting_fragment) instanceof PartnerSettingsFragment);
        assertTrue(Host.screenText(top).contains("MyFitnessPal"));

        // A plain main launch after the link must not reopen the partner settings.
        assertEquals(MainActivity.class, host.launch(new Intent(Host.app(), MainActivity.class)).getClass());
    }
}
