package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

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
        int id = SessionSteps.walkAndSave(d);
        RunSessionDetails onServer = LocalWebServer.sessions("auto@example.com").get(SessionSteps.stored(id).serverSessionId.get().intValue());
        assertEquals(SessionSteps.stored(id).startTime.get(), onServer.getStartTime());
        assertEquals(1, LocalWebServer.sessions("auto@example.com").size());
    }
}
