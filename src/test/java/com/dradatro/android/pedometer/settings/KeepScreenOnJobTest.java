/*
 * Checks the keep-screen-on box, goes back to the main screen and starts a session. It then looks
 * at the newest wake lock, which must be held and of the dim-screen kind.
 */
package com.dradatro.android.pedometer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.PowerManager;
import android.widget.CheckBox;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** Keep screen on: the session's wake lock keeps the screen on once the setting is checked. */
@RunWith(RobolectricTestRunner.class)
public class KeepScreenOnJobTest {

    @Test
    public void sessionKeepsScreenOn() throws Exception {
        Host host = new Host();
        Activity main = SessionSteps.login(host, "screen@example.com");
        Activity settings = SettingsScreens.settings(host, main);
        SettingsScreens.tap(settings, "keep_screen_on");
        Activity wakeLock = host.follow();
        // The checkbox is found by its label, taken from the app's own string resource.
        Host.find(wakeLock.getWindow().getDecorView(), CheckBox.class, wakeLock.getString(R.string.settings_keep_screen_on)).performClick();
        assertTrue(PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().keepScreenOn.get());

        // Two back steps: from the wake-lock screen to the settings list, then to the main screen.
        SettingsScreens.back(host, SettingsScreens.back(host, wakeLock));
        SettingsScreens.startSession(host, main);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // The flags are read from the lock's hidden field by reflection; equality also rules out
        // any further flag being added to the dim-screen one.
        assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, ((Integer) ReflectionHelpers.getField(lock, "mFlags")).intValue());
    }
}
