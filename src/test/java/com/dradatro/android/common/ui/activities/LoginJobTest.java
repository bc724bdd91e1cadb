/*
 * Checks e-mail login against the local server. A wrong password keeps the login screen with an
 * "invalid user or password" toast. A server error on the profile fetch after a correct login also
 * keeps the screen, shows a network-error toast and hides the curtain. A normal login then opens
 * the main screen, which shows the user's name.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.webservice.endpoints.ApiEndpoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @Test
    public void loginWithEmailLoadsTheProfileFromTheServerAndOpensTheMainScreen() throws Exception {
        // Creates the account on the server first, so only the password decides whether the first
        // login attempt succeeds.
        SessionSteps.register("ann@example.com");
        Host host = new Host();
        Activity login = host.start();

        // assertSame confirms that no new screen opened.
        assertSame(login, AccountSteps.login(host, login, "ann@example.com", "wrong12"));
        assertEquals(login.getString(R.string.invalid_user_or_password), ShadowToast.getTextOfLatestToast());

        // A failed profile fetch after the login gives the screen back, with a message.
        LocalWebServer.failNext(ApiEndpoint.ME, 500);
        assertSame(login, AccountSteps.login(host, login, "ann@example.com", "secret1"));
        assertEquals(login.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // The curtain is hidden again, so the screen can be used after the failure.
        assertEquals(View.GONE, login.findViewById(R.id.curtain).getVisibility());

        Activity main = AccountSteps.login(host, login, "ann@example.com", "secret1");
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(Host.screenText(main).contains("Ann Lee"));
    }
}
