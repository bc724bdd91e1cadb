/*
 * Walks a Google user through sign-in. Choosing Google creates the account on the server at once
 * and opens the additions screen directly, with no registration form. The test checks that the
 * additions screen refuses a birthday only five years back, accepts 1985 and opens the main
 * screen. It then checks that a recorded session uploads under the user's e-mail.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.session.SessionDriver;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInJobTest {
    @Test
    public void googleSignInRegistersTheNewUserOnTheServerAndTheAdditionsRefuseAnInvalidBirthdayAndItsSessionUploads() throws Exception {
        SessionDriver d = new SessionDriver();
        Host host = d.host;
        Activity additions = AccountSteps.click(host, host.start(), R.id.fragment_login_selection_google);
        assertEquals(RegistrationAdditionsActivity.class, additions.getClass());
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // The user already has a positive server id, so the account was created before the
        // additions step.
        assertTrue(user.isGoogleLogin() && user.id.get().longValue() > 0);
        assertEquals("google.user@example.com", user.email.get().toString());

        // The year is computed from today, so the test picks a birth date five years before the
        // current year no matter when it runs.
        AccountSteps.pickBirthday(additions, R.id.fragment_basic_registration_additions_birthday, Calendar.getInstance().get(Calendar.YEAR) - 5);
        // A refused birthday keeps the same screen open and shows the wrong_birthday toast.
        assertEquals(additions, AccountSteps.click(host, additions, R.id.actionbar_done));
        assertEquals(additions.getString(R.string.wrong_birthday), ShadowToast.getTextOfLatestToast());

        AccountSteps.pickBirthday(additions, R.id.fragment_basic_registration_additions_birthday, 1985);
        // Leaving the additions screen is what leads to the main screen.
        assertEquals(MainActivity.class, AccountSteps.click(host, additions, R.id.actionbar_done).getClass());

        // The session re-logs in with the access token the server gave the Google user.
        SessionSteps.walkAndSave(d, "google.user@example.com");
    }
}
