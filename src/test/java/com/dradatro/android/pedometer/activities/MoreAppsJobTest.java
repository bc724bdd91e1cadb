/*
 * Checks the cross promotion of other apps in two places. The More apps tab must list six named
 * apps, and tapping one must open its store link on the local server. The cross-promo screen's
 * grid must list apps that are not installed and open a differently built link for a tapped cell.
 * The two places use different query strings (pedometer_lite and cross_promo_v1 against
 * pedometer.lite and cross_promo), so each link is compared in full.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsJobTest {
    @Test
    public void moreAppsTabAndCrossPromoScreenListOtherAppsAndOpenTheirStoreLinks() throws Exception {
        // Base of every expected store link; both the tab links and the grid links sit below it.
        String apps = LocalWebServer.start() + "/apps/android/";
        Host host = new Host();
        Activity main = host.tryApp();

        View page = FreeApp.page(main, "More apps");
        for (String app : new String[] { "Dradatro PRO", "Push-ups PRO", "Dradatro Lite", "Push-ups Lite", "Sit-ups Lite", "Squats Lite" }) {
            assertTrue(app, Host.find(page, TextView.class, app) != null);
        }
        Host.find(page, TextView.class, "Push-ups PRO").performClick();
        assertEquals(apps + "pushups/pro/pedometer_lite_app?app_store=google&utm_source=pedometer_lite&utm_medium=android"
                + "&utm_campaign=cross_promo_v1&utm_content=cross_promo_main_fragment",
                FreeApp.link(shadowOf(Host.app()).getNextStartedActivity()));

        // the grid lists the apps that are not installed, this one not among them
        Activity promo = host.launch(new Intent(Host.app(), CrossPromoActivity.class));
        // The screen text is the failure message so the actual list shows, and the order Dradatro
        // Lite, Me, Six Pack is part of the check.
        assertTrue(Host.screenText(promo), Host.screenText(promo).contains("Dradatro Lite\nMe\nSix Pack\n"));
        assertFalse(Host.screenText(promo).contains("Pedometer"));
        GridView grid = Host.find(promo.getWindow().getDecorView(), GridView.class, null);
        // Position 1 is the second cell, which the next assertion expects to be the Me app.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(apps + "me/lite?utm_source=pedometer.lite&utm_medium=android&utm_campaign=cross_promo&utm_content=cross_promo_page",
                FreeApp.link(shadowOf(Host.app()).getNextStartedActivity()));
    }
}
