/*
 * Drives a session through pause and resume. While locked, both buttons are refused with a toast;
 * once unlocked, the session pauses and resumes from the button and from the notification's first
 * action, and locked again it refuses once more. awaitPaused ties the view model's pause state to
 * that action's title, Resume while paused and Pause while running.
 */
package com.dradatro.android.pedometer.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionPauseJobTest {
    private final CurrentSessionViewModel s = SessionDriver.session();

    private void awaitPaused(final boolean paused) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The notification may be missing or still show the old action, so this waits
                // until both agree; the asserts after it repeat the check so a failure names the
                // wrong value.
                return s.isSessionPaused() == paused && SessionDriver.notification() != null
                        && SessionDriver.notification().actions[0].title.toString().equals(paused ? "Resume" : "Pause");
            }
        });
        assertEquals(paused, s.isSessionPaused());
        assertEquals(paused ? "Resume" : "Pause", SessionDriver.notification().actions[0].title.toString());
    }

    /**
     * The session starts locked: pause and stop are refused with a message. Unlocked, it pauses and
     * resumes from the button and from the notification's action; while paused, steps and duration
     * stand still.
     */
    @Test
    public void pauseAndResumeFromButtonAndNotificationWhileUnlocked() throws Exception {
        SessionDriver d = new SessionDriver();
        d.host.tryApp();
        d.click("Start");
        d.walk(1000);
        d.click(R.id.main_pause_resume);
        assertEquals("Unlock the buttons first.", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the Stop check sees a new one.
        ShadowToast.reset();
        d.click("Stop");
        assertEquals("Unlock the buttons first.", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isSessionPaused());
        assertTrue(s.isSessionRunning());

        d.click(R.id.main_lock);
        d.click(R.id.main_pause_resume);
        awaitPaused(true);
        int steps = s.getStepCount();
        long duration = s.getDuration();
        d.walk(1500);
        // While paused, 1.5 s of walking changes neither steps nor duration.
        assertEquals(steps, s.getStepCount());
        assertEquals(duration, s.getDuration());

        // Sending the action's intent does what tapping it in the notification does.
        SessionDriver.notification().actions[0].actionIntent.send();
        awaitPaused(false);
        d.walk(1500);
        assertTrue(s.getStepCount() > steps);

        SessionDriver.notification().actions[0].actionIntent.send();
        awaitPaused(true);
        // Pausing from the notification and resuming from the button checks that both paths share
        // one state.
        d.click(R.id.main_pause_resume);
        awaitPaused(false);

        // The lock toggles: this second click locks the buttons again.
        d.click(R.id.main_lock);
        ShadowToast.reset();
        d.click(R.id.main_pause_resume);
        assertEquals("Unlock the buttons first.", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isSessionPaused());
    }
}
