/*
 * Walks a Facebook user through sign-in twice. On the first sign-in the server does not know the
 * user, so the app opens the registration form prefilled from the Facebook profile. The user adds
 * a birthday, and the account is created on the server. A recorded session then uploads. After
 * signing out from the settings, the same user signs in with Facebook again and is logged straight
 * in with the server's id.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.session.SessionDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookSignInJobTest {
    @Test
    public void facebookSignInRegistersANewUserThroughThePrefilledFormWhoseSessionUploadsAndLogsAKnownOneIn() throws Exception {
        // The driver's host is used so that walkAndSave can later drive a session on the same app
        // instance.
        SessionDriver d = new SessionDriver();
        Host host = d.host;
        Activity form = AccountSteps.click(host, host.start(), R.id.fragment_login_selection_facebook);
        assertEquals(RegistrationActivity.class, form.getClass());
        String shown = Host.screenText(form);
        // The name and e-mail come from the Facebook profile, one per line of the screen text. The
        // assertion message shows the whole screen text if it fails.
        assertTrue(shown, shown.contains("Facebook\nUser\nfacebook.user@example.com"));

        // The Facebook profile has no birthday: the user gives it.
        AccountSteps.pickBirthday(form, R.id.fragment_registration_birthday_layout, 1988);
        Activity additions = AccountSteps.click(host, form, R.id.actionbar_done);
        assertEquals(RegistrationAdditionsActivity.class, additions.getClass());
        UserData onServer = LocalWebServer.profile("facebook.user@example.com");
        // The server stored the prefilled name together with gender "M", which the user never
        // entered.
        assertEquals("Facebook User M", onServer.getFirstName() + " " + onServer.getLastName() + " " + onServer.getGender());
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // The local user is marked as a Facebook login and holds the id the server assigned.
        assertTrue(user.isFacebookLogin() && user.id.get().longValue() == onServer.getId().longValue());

        // The session re-logs in with the access token the server gave the Facebook user.
        Activity main = AccountSteps.click(host, additions, R.id.actionbar_done);
        SessionSteps.walkAndSave(d, "facebook.user@example.com");

        // Signed out, the same Facebook user signs in again: the server knows them and logs them in.
        Activity login = AccountSteps.settingsEntry(host, main, "login");
        // The test still holds the same User object, so signing out must reset that object in
        // place. An id of -1 marks it as signed out.
        assertEquals(-1L, user.id.get().longValue());
        AccountSteps.click(host, login, R.id.fragment_login_selection_facebook);
        // No form appears this time. The returning user gets the same server id back.
        assertTrue(user.isFacebookLogin() && user.id.get().longValue() == onServer.getId().longValue());
    }
}
