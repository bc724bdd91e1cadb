/*
 * Drives sharing from a session's detail screen end to end. A logged-in user's stored session is
 * opened from its history row, and the detail menu's share item starts the sharing screen. The
 * session is then checked on the local server. The mail choice must start a chooser whose text
 * carries the sport, distance, duration, start time and server link of the session. The sharing
 * screen must be finishing afterwards.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.helper.PedometerFormatter;
import com.dradatro.android.pedometer.pro.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DetailShareJobTest {
    @Test
    public void shareFromTheDetailScreenUploadsThenSendsTheSessionByMail() throws Exception {
        Host host = new Host();
        Activity main = SessionSteps.login(host, "detail@example.com");
        // 1,200,000 ms is the 20 min the mail must show, and 1500 is the distance the upload check
        // expects, shown as 1.50 in the body.
        int id = SessionSteps.storeSession(SharingSteps.START, 1200000L, 1500, 90);
        // Lets the main thread handle the store so the history list holds the new row before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        Activity detail = SessionSteps.openRow(host, main, SessionSteps.historyRow(main, id));
        assertTrue(detail instanceof SessionDetailActivity);

        shadowOf(detail).clickMenuItem(R.id.menu_sesstiondetail_share);
        final Activity sharing = host.follow();
        assertTrue(sharing instanceof SocialSharingActivity);
        // Waits for the upload and keeps the server's id, which the mail link must end with.
        int serverId = SharingSteps.uploaded("detail@example.com", id).getId().intValue();
        // The mail choice is not there at once, so the test polls for it rather than looking once.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Host.find(sharing, "Share by mail") != null;
            }
        });
        assertTrue(Host.screenText(sharing).contains("Facebook\nTwitter\n"));

        Host.find(sharing, "Share by mail").performClick();
        ShadowLooper.idleMainLooper();
        // Mail goes through a system chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the failure message, so a mismatch shows the whole text.
        assertTrue(body, body.contains("Walking") && body.contains("1.50") && body.contains("20 min")
                && body.contains(PedometerFormatter.formatStartTime(SharingSteps.START))
                && body.contains("/sport-sessions/" + serverId));
        assertTrue(sharing.isFinishing());
    }
}
