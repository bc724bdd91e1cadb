/*
 * Checks posting one stored session to Facebook, Twitter and Google+ from its history row. Each
 * round opens the share choices and picks one network. It then waits until the session's matching
 * shared flag is 1 and the main screen is back on top. The Google+ package is installed first, and
 * its post goes out as an intent the test answers with RESULT_OK. All three rounds must reuse one
 * upload, so the server holds a single session at the end.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    /** History row, "Share": the session is uploaded (once), then the share choices show. */
    private static Activity shareChoices(final Host host, Activity main, int id) throws Exception {
        SessionSteps.contextMenu(main, id, "Share");
        final Activity sharing = host.follow();
        // Waiting for the Twitter entry readies all three networks, since every round clicks only
        // after this returns.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Host.find(sharing, "Twitter") != null;
            }
        });
        return sharing;
    }

    /**
     * Blocks until the network's flag on the stored session is 1 and main is the top activity
     * again: network 1 reads the Facebook flag, 2 the Twitter flag and any other value the Google+
     * flag.
     */
    private static void shared(final Host host, final Activity main, final int id, final int network) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                SessionDetailViewModel s = SessionSteps.stored(id);
                int flag = (network == 1 ? s.isSharedOnFb : network == 2 ? s.isSharedOnTwitter : s.isSharedOnGPlus).get();
                // Requiring main on top as well makes the next round's context menu open from the
                // main screen.
                return flag == 1 && host.follow() == main;
            }
        });
    }

    @Test
    public void aSessionIsPostedToFacebookTwitterAndGooglePlusWithThePostsTheServerBuilds() throws Exception {
        PackageInfo gplus = new PackageInfo();
        gplus.packageName = "com.google.android.apps.plus";
        shadowOf(Host.app().getPackageManager()).installPackage(gplus);
        Host host = new Host();
        Activity main = SessionSteps.login(host, "share@example.com");
        int id = SessionSteps.storeSession(SharingSteps.START, 1200000L, 1500, 90);
        // Lets the stored session reach the history list before its row menu is used.
        ShadowLooper.idleMainLooper();

        Activity sharing = shareChoices(host, main, id);
        Host.find(sharing, "Facebook").performClick();
        shared(host, main, id, 1);

        sharing = shareChoices(host, main, id);
        Host.find(sharing, "Twitter").performClick();
        shared(host, main, id, 2);

        sharing = shareChoices(host, main, id);
        Host.find(sharing, "Google+").performClick();
        final Activity gplusCaller = sharing;
        // Google+ is posted by starting another app's activity, so the test polls for that started
        // intent.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(Host.app()).peekNextStartedActivity() != null;
            }
        });
        Intent post = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("com.google.android.apps.plus", post.getPackage());
        assertTrue(post.getStringExtra(Intent.EXTRA_TEXT).startsWith("Session completed\n\n"));
        // Answers the sharing screen's pending request with RESULT_OK in place of the Google+ app;
        // only after this is the Google+ flag awaited.
        shadowOf(gplusCaller).receiveResult(shadowOf(gplusCaller).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shared(host, main, id, 3);
        // One server session after three shares, so the later shares reused the first upload.
        assertEquals(1, at.dradatro.server.LocalWebServer.sessions("share@example.com").size());
    }
}
