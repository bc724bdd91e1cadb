/*
 * Checks the three go-pro entry points of the free app: the Go Pro tab's button, the toolbar item
 * and the go-pro screen. Each must open the pro app's store link on the local web server. The
 * three are told apart only by the utm_content value at the link's end. FreeApp.link prefers the
 * redirect extra, so links started through the redirect screen compare the same way as direct
 * ones.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoProJobTest {
    @Test
    public void goProTabMenuAndScreenOpenTheProAppsStoreLink() throws Exception {
        // start() yields the server's base address, and the trailing & marks where the tracking
        // parameters follow.
        String proLink = LocalWebServer.start() + "/apps/android/pedometer/pro/pedometer_lite_app?app_store=google&";
        Host host = new Host();
        Activity main = host.tryApp();

        Host.find(FreeApp.page(main, "Go Pro"), Button.class, "Download now").performClick();
        String link = FreeApp.link(shadowOf(Host.app()).getNextStartedActivity());
        assertTrue(link, link.startsWith(proLink) && link.endsWith("utm_content=gopro_main_fragment"));

        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_main_gopro).isVisible());
        shadowOf(main).clickMenuItem(R.id.menu_main_gopro);
        link = FreeApp.link(shadowOf(Host.app()).getNextStartedActivity());
        assertTrue(link, link.startsWith(proLink) && link.endsWith("utm_content=gopro_button"));

        // Unlike the two entry points above, this screen's button must start the web-view redirect
        // activity, which is asserted next.
        Activity goPro = host.launch(new Intent(Host.app(), GoProActivity.class));
        Host.find(goPro.getWindow().getDecorView(), Button.class, "Download now").performClick();
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("com.dradatro.android.common.ui.activities.WebViewRedirectActivity", opened.getComponent().getClassName());
        link = FreeApp.link(opened);
        assertTrue(link, link.startsWith(proLink) && link.endsWith("utm_content=gopro_page"));
    }
}
