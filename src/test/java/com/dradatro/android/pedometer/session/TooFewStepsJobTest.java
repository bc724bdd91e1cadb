/*
 * Starts a session, turns the screen off and lets 46 seconds of real time pass without a step. It
 * then turns the screen on and waits for the warning dialog.
 */
package com.dradatro.android.pedometer.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradatro.android.pedometer.Host;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TooFewStepsJobTest {
    /** The screen comes on after 45 s of a session with no step: the app warns about too few steps. */
    @Test
    public void screenOnAfter45SecondsWithoutStepsWarns() throws Exception {
        SessionDriver d = new SessionDriver();
        d.host.tryApp();
        d.click("Start");
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        d.host.follow();
        // the session's clock is the wall clock
        for (int i = 0; i < 46; i++) {
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
        }
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The dialog shows after the broadcast is handled, so it is polled for.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals("Too few steps detected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
