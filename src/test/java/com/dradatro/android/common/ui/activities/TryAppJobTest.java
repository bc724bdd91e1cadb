/*
 * Follows a new user from the launcher start through "Try the app" to the main screen. The login
 * screen must show all four choices, and the registration benefits screen must open next. Three
 * taps of Continue must then lead to the main screen with its not-logged-in notice.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.activities.PedometerLoginActivity;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TryAppJobTest {
    @Test
    public void aNewUserSeesTheLoginChoicesAndTryTheAppLeadsThroughTheBenefitsToTheMainScreen() throws Exception {
        Host host = new Host();
        Activity login = host.start();
        // For a fresh user, Host.start ends on the login screen, because follow returns the
        // activity on top once nothing more is started.
        assertEquals(PedometerLoginActivity.class, login.getClass());
        // screenText only collects visible views, so each check below proves the label is shown,
        // not just present in the layout.
        String choices = Host.screenText(login);
        for (int id : new int[] {R.string.sign_in_with_facebook, R.string.login_with_email, R.string.sign_up, R.string.try_app}) {
            assertTrue(choices, choices.contains(login.getString(id)));
        }

        Activity benefits = AccountSteps.click(host, login, R.id.fragment_login_selection_try_app);
        assertEquals(RegistrationBenefitsActivity.class, benefits.getClass());
        // Continue is tapped twice in place, with the main looper idled after each tap so that the
        // page change runs. Only the third tap goes through AccountSteps and must leave the
        // benefits screen.
        for (int page = 1; page < 3; page++) {
            benefits.findViewById(R.id.activity_registration_benefits_continue).performClick();
            ShadowLooper.idleMainLooper();
        }
        Activity shown = AccountSteps.click(host, benefits, R.id.activity_registration_benefits_continue);
        assertEquals(MainActivity.class, shown.getClass());
        // With no account used, the main screen must show the not-logged-in text.
        assertTrue(Host.screenText(shown).contains(shown.getString(R.string.user_not_logged_in)));
    }
}
