/*
 * Checks that choosing the "login" entry in the settings while signed in logs the user out. The
 * login screen opens, the user is no longer logged in, and the stored e-mail, first name and web
 * service access token are all empty.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.activities.PedometerLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {
    @Test
    public void logoutFromTheSettingsClearsTheUserDataAndShowsTheLoginScreen() throws Exception {
        Host host = new Host();
        Activity main = SessionSteps.login(host, "eve@example.com");

        Activity shown = AccountSteps.settingsEntry(host, main, "login");
        assertEquals(PedometerLoginActivity.class, shown.getClass());
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        assertFalse(user.isUserLoggedIn());
        // Concatenating the two fields means that any text left in either one fails the assertion.
        assertEquals("", user.email.get().toString() + user.firstName.get());
        assertEquals("", ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.get());
    }
}
