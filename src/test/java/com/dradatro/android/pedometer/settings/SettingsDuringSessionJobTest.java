/*
 * Starts a session after logging in, opens the settings list and collects the keys of the disabled
 * entries in list order.
 */
package com.dradatro.android.pedometer.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceScreen;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** While a session runs, the entries that may not change during it are disabled. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDuringSessionJobTest {

    @Test
    public void entriesDisabledWhileSessionRuns() throws Exception {
        Host host = new Host();
        Activity main = SessionSteps.login(host, "running@example.com");
        SettingsScreens.startSession(host, main);

        PreferenceScreen list = SettingsScreens.fragment(SettingsScreens.settings(host, main)).getPreferenceScreen();
        StringBuilder disabled = new StringBuilder();
        for (int i = 0; i < list.getPreferenceCount(); i++) {
            if (!list.getPreference(i).isEnabled()) {
                disabled.append(list.getPreference(i).getKey()).append(' ');
            }
        }
        // Each disabled key is added with a trailing space, so exactly these five, in this order,
        // must be disabled and every other entry enabled.
        assertEquals("GeneralSettings userData social_network_accounts promocode login ", disabled.toString());
    }
}
