/*
 * Starts a session from the main screen and checks the service, its foreground notification, the
 * counters on screen and the incomplete session row, then leaves the app and comes back through
 * the notification. stopSessionObservers reads the event manager's private observer map by
 * reflection. Its count of StopSessionEvent listeners, taken before leaving and after returning,
 * must match.
 */
package com.dradatro.android.pedometer.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.events.system.StopSessionEvent;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.service.impl.SessionService;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionStartJobTest {
    /**
     * The start button starts the session service with its ongoing notification; the counters start
     * from zero. Reopened from the notification, the main screen still shows the running session,
     * whose stored row is kept.
     */
    @Test
    public void startButtonStartsTheSession() throws Exception {
        SessionDriver d = new SessionDriver();
        Activity main = d.host.tryApp();
        assertEquals(MainActivity.class, main.getClass());
        d.click("Start");
        SessionService service = d.host.service(SessionService.class);
        assertNotNull(service);
        // The session starts after the click returns, so the test polls until the view model
        // reports it running before reading the notification.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SessionDriver.session().isSessionRunning();
            }
        });
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Counters start at zero; distance is shown in kilometres with two decimals.
        assertEquals("Steps: 0\nDistance: 0.00 km\n", SessionDriver.lines(n));
        assertEquals("Pause", n.actions[0].title.toString());
        String screen = Host.screenText(d.host.top());
        // 00:00:0 matches any elapsed time under ten seconds, so a clock that has already ticked
        // still passes.
        assertTrue(screen, screen.contains("0\nSTEPS\n0.00\nDISTANCE\n00:00:0"));
        assertTrue(screen, screen.contains("Stop") && !screen.contains("Start"));
        // While the session runs, its row is the one the data manager reports as incomplete.
        int sessionId = SessionDriver.session().internalSessionId.get();
        assertEquals(sessionId, ContentProviderDataManager.getInstance(main).getIncompleteSessionId());

        // the user leaves the app and comes back through the notification
        int stopObservers = stopSessionObservers();
        main.onBackPressed();
        d.host.follow();
        // send fires the notification's pending intent, which must bring back a main screen.
        n.contentIntent.send();
        main = d.host.follow();
        assertEquals(MainActivity.class, main.getClass());
        screen = Host.screenText(main);
        assertTrue(screen, screen.contains("Stop"));
        assertEquals(sessionId, ContentProviderDataManager.getInstance(main).getIncompleteSessionId());
        // the closed screen no longer listens for the stop
        assertEquals(stopObservers, stopSessionObservers());
    }

    private static int stopSessionObservers() throws Exception {
        Field observers = EventManager.class.getDeclaredField("observers");
        observers.setAccessible(true);
        // The map is keyed by event class, and each value holds that event's observers. If no
        // StopSessionEvent observer was ever registered, get returns null and the call throws.
        return ((Map<?, Map<?, ?>>) observers.get(EventManager.getInstance())).get(StopSessionEvent.class).size();
    }
}
