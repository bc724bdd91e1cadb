package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileRefreshJobTest {
    /** A user with a complete profile on the server, logged in from the start; returns the main screen. */
    static Activity loggedIn(Host host, String email) throws Exception {
        LocalWebServer.addUser(email, "secret1");
        UserData profile = LocalWebServer.profile(email);
        profile.setFirstName("Dan");
        profile.setLastName("Fox");
        profile.setIsDefaultHeight(Boolean.FALSE);
        profile.setIsDefaultWeight(Boolean.FALSE);
        return AccountSteps.login(host, AccountSteps.start(host), email, "secret1");
    }

    @Test
    public void theMainScreenRefreshesTheProfileFromTheServerWhenItStarts() throws Exception {
        loggedIn(new Host(), "dan@example.com");
        LocalWebServer.profile("dan@example.com").setFirstName("Daniel");

        // The app is started again: the stored login goes straight to the main screen.
        final Activity main = AccountSteps.start(new Host());
        assertEquals(MainActivity.class, main.getClass());
        AccountSteps.await(new Callable<Boolean>() {
            public Boolean call() {
                return Host.screenText(main).contains("Daniel Fox");
            }
        });
    }
}
