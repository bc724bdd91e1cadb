package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;

import java.util.concurrent.Callable;

/** The check of an upload, for the upload and share jobs. */
final class SharingSteps {
    static final long START = System.currentTimeMillis() - 2 * 3600000L;

    private SharingSteps() {
    }

    /** Waits until the stored session is online, then checks the server holds it under that id. */
    static RunSessionDetails uploaded(String email, final int id) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SessionSteps.stored(id).isOnline.get() == 1;
            }
        });
        RunSessionDetails onServer = LocalWebServer.sessions(email).get(SessionSteps.stored(id).serverSessionId.get().intValue());
        assertEquals(START, onServer.getStartTime().longValue());
        assertEquals(1500, onServer.getDistance().intValue());
        return onServer;
    }
}
