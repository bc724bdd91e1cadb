/*
 * With four sessions stored, the last a minute ago, pressing Start in the free version shows the
 * Go Pro dialog with its message, and neither the session service nor a session starts.
 */
package com.dradatro.android.pedometer.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.service.impl.SessionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiteSessionLimitJobTest {
    /** The free version with four stored sessions, one of them today: start offers the pro version instead. */
    @Test
    public void fifthSessionOnADayWithOneShowsGoPro() throws Exception {
        SessionDriver d = new SessionDriver();
        d.host.tryApp();
        long now = System.currentTimeMillis();
        // Three sessions, three, two and one days ago; 86400000 ms is one day.
        for (int day = 3; day >= 1; day--) {
            SessionSteps.storeSession(now - day * 86400000L, 600000L, 0, 0);
        }
        // A minute ago, so one session falls on today.
        SessionSteps.storeSession(now - 60000, 600000L, 0, 0);
        d.click("Start");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Go Pro", shadowOf(dialog).getTitle().toString());
        assertEquals("The free version records one session per day. Get Pedometer PRO for unlimited sessions.",
                shadowOf(dialog).getMessage().toString());
        // The dialog takes the place of the start: no session service exists and nothing runs.
        assertNull(d.host.service(SessionService.class));
        assertFalse(SessionDriver.session().isSessionRunning());
    }
}
