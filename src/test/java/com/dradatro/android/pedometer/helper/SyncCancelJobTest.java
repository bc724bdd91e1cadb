/*
 * Logs in, puts three sessions on the local server and one on the phone, and starts a full sync
 * while holding the data manager's lock, so that the sync stalls after its first download. The
 * test cancels it, uploads meanwhile, and checks that only one download remains. Two syncs then
 * fail, with the no-network and the outage message, and a last sync leaves the phone with the
 * server's sessions.
 */
package com.dradatro.android.pedometer.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SyncCancelJobTest {
    private static final String EMAIL = "cancel@example.com";

    /**
     * Starts a full sync, waits for a dialog with the given message, checks its title and
     * dismisses it.
     */
    private static void failedSync(Activity main, final String message) throws Exception {
        shadowOf(main).clickMenuItem(R.id.menu_history_sync_all);
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, message) != null;
            }
        });
        Dialog failed = ShadowDialog.getLatestDialog();
        assertNotNull(Host.find(failed.getWindow().getDecorView(), TextView.class, "Synchronisation failed"));
        failed.dismiss();
    }

    @Test
    public void cancelStopsTheDownloadAndAfterACancelOrAFailureTheNextSyncAndRequestsAreSent() throws Exception {
        Host host = new Host();
        Activity main = SessionSteps.login(host, EMAIL);
        long now = System.currentTimeMillis();
        Set<Integer> downloads = new TreeSet<Integer>();
        // Three sessions, one to three hours ago; their server ids are kept to see which of them
        // reached the phone.
        for (int i = 1; i <= 3; i++) {
            downloads.add(LocalWebServer.addSession(EMAIL, now - i * 3600000L, 600000, 800));
        }
        final int local = SessionSteps.storeSession(now - 5 * 3600000L, 1200000L, 1500, 90);
        ShadowLooper.idleMainLooper();

        final Dialog stopping;
        // Storing a downloaded session waits while the test holds the data manager: the sync is
        // held after its first session.
        synchronized (ContentProviderDataManager.getInstance(Host.app())) {
            shadowOf(main).clickMenuItem(R.id.menu_history_sync_all);
            final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Progress 1 means the first session is in; holding the lock keeps the sync from
            // moving on.
            Host.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return progress.getProgress() == 1;
                }
            });
            progress.cancel();
            ShadowLooper.idleMainLooper();
            stopping = ShadowDialog.getLatestDialog();
            assertTrue(stopping.isShowing());
            assertNotNull(Host.find(stopping.getWindow().getDecorView(), TextView.class, "Stopping synchronisation…"));
            // meanwhile the user uploads a stored session
            SessionSteps.contextMenu(main, local, "Upload");
            host.follow();
        }
        // Leaving the lock lets the sync end; the wait ends once the stopping dialog is closed and
        // the uploaded session is marked online.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !stopping.isShowing() && SessionSteps.stored(local).isOnline.get() == 1;
            }
        });
        downloads.retainAll(SyncSteps.stored());
        // Of the three downloads, only the first was stored before the cancel.
        assertEquals(1, downloads.size());

        // without network, and with the server down, the sync fails with the error that tells which
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network makes the sync fail with the network message; the saved network info
        // is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        failedSync(main, "Network error. Please check your connection.");
        shadowOf(cm).setActiveNetworkInfo(network);
        // The server answers 503 until the outage is set back to 0.
        LocalWebServer.setOutage(503);
        failedSync(main, "The server is not available. Please try again later.");
        LocalWebServer.setOutage(0);

        SyncSteps.sync(main, R.id.menu_history_sync_all);
        // The final sync fetches the two skipped downloads, and the uploaded session has a server
        // id too, so the phone's ids equal the server's.
        assertEquals(LocalWebServer.sessions(EMAIL).keySet(), SyncSteps.stored());
    }
}
