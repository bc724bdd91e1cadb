/*
 * Checks that the main screen reloads the profile from the server each time it starts. The test
 * logs in, renames the user on the server and starts the app again. The stored login leads
 * straight to the main screen, and the test waits until that screen shows the server's new name.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.activities.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileRefreshJobTest {
    @Test
    public void theMainScreenRefreshesTheProfileFromTheServerWhenItStarts() throws Exception {
        SessionSteps.login(new Host(), "dan@example.com");
        // Changes the first name the server holds. The app does not see this change until it
        // reloads the profile.
        LocalWebServer.profile("dan@example.com").setFirstName("Daniel");

        // The app is started again: the stored login goes straight to the main screen.
        final Activity main = new Host().start();
        assertEquals(MainActivity.class, main.getClass());
        // The refresh runs asynchronously, so the test waits for the new name to appear instead of
        // checking right away.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Host.screenText(main).contains("Daniel Lee");
            }
        });
    }
}
