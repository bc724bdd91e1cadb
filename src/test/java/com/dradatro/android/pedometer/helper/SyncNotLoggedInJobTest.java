/*
 * Without logging in, the week sync shows a dialog saying sync is unavailable because the user is
 * not logged in, and the Upload entry of a stored session's menu only shows a toast with the same
 * words and starts no activity.
 */
package com.dradatro.android.pedometer.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncNotLoggedInJobTest {
    @Test
    public void aUserWhoTriesTheAppGetsTheSyncUnavailableDialogAndCannotUpload() throws Exception {
        Activity main = new Host().tryApp();
        assertTrue(main instanceof MainActivity);

        shadowOf(main).clickMenuItem(R.id.menu_history_sync_week);
        // Running the main looper lets the dialog show before it is checked.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(Host.find(dialog.getWindow().getDecorView(), TextView.class, "Synchronisation unavailable"));
        assertNotNull(Host.find(dialog.getWindow().getDecorView(), TextView.class, "You are not logged in."));
        dialog.dismiss();

        // A stored session from an hour ago, lasting ten minutes, so that the history has a row
        // with an Upload entry.
        int id = SessionSteps.storeSession(System.currentTimeMillis() - 3600000L, 600000L, 700, 40);
        ShadowLooper.idleMainLooper();
        SessionSteps.contextMenu(main, id, "Upload");
        ShadowLooper.idleMainLooper();
        assertEquals("You are not logged in.", ShadowToast.getTextOfLatestToast());
        // No activity was started by the upload attempt.
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
    }
}
