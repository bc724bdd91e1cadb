/*
 * Opens the partner settings without logging in, where the button reads Login, and clicks it
 * twice. Without a network it shows a toast and stays on the same screen. With the network
 * restored it opens the login screen.
 */
package com.dradatro.android.pedometer.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.PedometerLoginActivity;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MyFitnessPal without network (a message) and without a logged-in user (sent to log in). */
@RunWith(RobolectricTestRunner.class)
public class PartnerSettingsNotReadyJobTest {

    @Test
    public void noNetworkThenNotLoggedIn() throws Exception {
        Host host = new Host();
        Activity settings = SettingsScreens.settings(host, host.tryApp());
        SettingsScreens.tap(settings, "partners");
        Activity partners = host.follow();
        Button button = (Button) partners.findViewById(R.id.settings_partners_btn_my_fitness_pal_connect);
        assertEquals("Login", button.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline click.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        button.performClick();
        assertEquals(partners.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // follow still returns the partner screen, so the click opened no new screen.
        assertEquals(partners, host.follow());

        shadowOf(cm).setActiveNetworkInfo(network);
        button.performClick();
        assertEquals(PedometerLoginActivity.class, host.follow().getClass());
    }
}
