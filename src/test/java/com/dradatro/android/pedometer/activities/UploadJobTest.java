/*
 * Checks uploading a stored session from its history row's context menu. Upload must start the
 * sharing screen, and the session must reach the server with its start time and distance. The main
 * screen must then return, and the row's menu must no longer list Upload.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {
    @Test
    public void uploadFromTheHistoryRowsMenuStoresItOnTheServerAndTheMenuThenOffersNoUpload() throws Exception {
        final Host host = new Host();
        final Activity main = SessionSteps.login(host, "row@example.com");
        int id = SessionSteps.storeSession(SharingSteps.START, 1200000L, 1500, 90);
        ShadowLooper.idleMainLooper();

        SessionSteps.contextMenu(main, id, "Upload");
        ShadowLooper.idleMainLooper();
        // peek leaves the started intent in place, and the next line then follows it to the
        // sharing screen.
        assertEquals(SocialSharingActivity.class.getName(), shadowOf(Host.app()).peekNextStartedActivity().getComponent().getClassName());
        host.follow();
        SharingSteps.uploaded("row@example.com", id);
        // The sharing screen closes only after the upload, so the test polls until main is on top
        // again.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.follow() == main;
            }
        });
        assertEquals(1, LocalWebServer.sessions("row@example.com").size());
        // After the upload the row menu is read again and must no longer offer Upload.
        assertFalse(SessionSteps.contextMenu(main, id, null).contains("Upload"));
    }
}
