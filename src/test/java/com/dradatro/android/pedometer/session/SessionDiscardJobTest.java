/*
 * Starts a session, walks 1.5 s, unlocks and stops it, then presses discard twice on the screen
 * shown after stopping: No keeps that screen, Yes leads back to the main screen. The service stops
 * itself, and the notification and the stored session are gone.
 */
package com.dradatro.android.pedometer.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.AdditionalInfoActivity;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.service.impl.SessionService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionDiscardJobTest {
    /**
     * A stopped session is discarded after the user confirms: "No" keeps the screen, "Yes" deletes
     * the session, returns to the main screen and stops the service.
     */
    @Test
    public void stoppedSessionIsDiscardedAfterConfirming() throws Exception {
        final SessionDriver d = new SessionDriver();
        d.host.tryApp();
        d.click("Start");
        // The service is kept now because the host no longer returns it once it has stopped.
        final SessionService service = d.host.service(SessionService.class);
        d.walk(1500);
        // Unlocks the buttons; a locked session refuses Stop.
        d.click(R.id.main_lock);
        final Activity info = d.click("Stop");
        // The id is read before discarding, to check at the end that its stored row is gone.
        final int id = SessionDriver.session().internalSessionId.get();

        info.findViewById(R.id.actionbar_discard).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete session", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // No leaves the additional info screen on top.
        assertEquals(AdditionalInfoActivity.class, d.host.follow().getClass());

        info.findViewById(R.id.actionbar_discard).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returning and stopping happen asynchronously, so the test waits for both: the main
        // screen on top and the service stopped by itself.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return d.host.follow() instanceof MainActivity && shadowOf(service).isStoppedBySelf();
            }
        });
        assertEquals(MainActivity.class, d.host.top().getClass());
        // The main screen offers Start again.
        assertTrue(Host.screenText(d.host.top()).contains("Start"));
        // the service is gone, and with it the session's notification
        assertNull(d.host.service(SessionService.class));
        assertNull(SessionDriver.notification());
        assertNull(ContentProviderDataManager.getInstance(info).getSessionById(id, false, true));
    }
}
