/*
 * Checks that a session walked and saved by a logged-in user reaches the local web server with no
 * upload or share action, using the shared login and walk-and-save steps.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.session.SessionDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoUploadJobTest {
    @Test
    public void aSessionSavedWhileLoggedInIsUploadedOnItsOwn() throws Exception {
        SessionDriver d = new SessionDriver();
        SessionSteps.login(d.host, "auto@example.com");
        SessionSteps.walkAndSave(d, "auto@example.com");
        // Exactly one session is expected for that email, so a second upload of the same save
        // would fail this.
        assertEquals(1, LocalWebServer.sessions("auto@example.com").size());
    }
}
