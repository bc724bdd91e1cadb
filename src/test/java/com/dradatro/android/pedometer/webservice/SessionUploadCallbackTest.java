/*
 * Uploads one stored session through WebService.uploadSessionExtras with an anonymous
 * SessionUploadCallback. It checks that completion is reported exactly once and that the stored
 * session is then marked online. The callback counts onUploadComplete calls and, separately,
 * successes with request id -3. The test waits for that last report, and only then reads the
 * counters and the stored session.
 */
package com.dradatro.android.pedometer.webservice;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadResponse;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.webservice.WebService;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionUploadCallbackTest {
    @Test
    public void anUploadIsReportedCompleteOnceAndMarksTheSessionOnline() throws Exception {
        SessionSteps.login(new Host(), "once@example.com");
        // The session started an hour ago (3600000 ms) and lasted 600000 ms, that is 10 minutes.
        // The remaining two arguments are passed as they stand.
        final int id = SessionSteps.storeSession(System.currentTimeMillis() - 3600000L, 600000L, 700, 40);
        final AtomicInteger completions = new AtomicInteger();
        final AtomicInteger done = new AtomicInteger();
        // The request is built from the stored session's id, and it carries an empty photo list
        // and false for the flag.
        WebService.uploadSessionExtras(SessionRequestFactory.runSessionUploadRequest(Host.app(), id), false,
                new ArrayList<GeotaggedPhotoBean>(), new SessionUploadCallback() {
                    protected Context getContext() {
                        return Host.app();
                    }

                    protected long getInternalId() {
                        return id;
                    }

                    protected void onUploadComplete() {
                        completions.incrementAndGet();
                    }

                    protected void onServerSessionIdReceived(int sessionId) {
                    }

                    protected void postProcessUpload(RunSessionUploadResponse data) {
                    }

                    // super.onSuccess runs first so the base callback handles every reply,
                    // including the one with id -3, before the counter changes.
                    public void onSuccess(int requestId, Object response) {
                        super.onSuccess(requestId, response);
                        // -3: the upload and its photos are done, the last report
                        if (requestId == -3) {
                            done.incrementAndGet();
                        }
                    }
                });
        // Waiting on done rather than on completions means that a second completion report
        // arriving before the last report is still counted.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.get() == 1;
            }
        });
        // The one completion report proves there was no duplicate call across the upload's several
        // replies.
        assertEquals(1, completions.get());
        // The stored session's isOnline value reads 1 after the upload.
        assertEquals(1, SessionSteps.stored(id).isOnline.get().intValue());
    }
}
