package com.dradatro.android.pedometer.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionWalkJobTest {
    /**
     * Walking 16 s at 2 steps a second raises steps, distance, speed, step frequency, duration,
     * calories and the zone on the main screen, steps and distance in the notification, and the
     * first 30 steps are stored.
     */
    @Test
    public void walkingRaisesTheSessionValues() throws Exception {
        SessionDriver d = new SessionDriver();
        Activity main = d.host.tryApp();
        d.click("Start");
        d.walk(16000);
        Thread.sleep(300);
        d.host.follow();
        final CurrentSessionViewModel s = SessionDriver.session();
        int steps = s.getStepCount();
        assertTrue("steps " + steps, steps >= 30 && steps <= 34);
        // 0.755 m a step, at 120 steps/min; the first two steps before a frequency is known are shorter
        assertEquals(steps * 0.755f, s.getDistance(), 0.3f + (steps - 1) * 0.084f);
        assertEquals(120, s.getStepFrequency(), 8);
        assertEquals(5.4f, s.getSpeed(), 0.7f);
        assertTrue(s.getDuration() >= 15000);
        assertTrue(s.getCalories() >= 1);
        String screen = Host.screenText(main);
        assertTrue(screen, screen.contains(steps + "\nSTEPS\n" + String.format("%.2f", s.getDistance() / 1000) + "\nDISTANCE\n00:00:1"));
        assertTrue(screen, screen.contains("\nSPEED\n" + s.getStepFrequency() + "\nSTEP FREQUENCY\n"));
        assertTrue(screen, screen.contains(s.getCalories() + "\nCALORIES"));
        assertTrue(screen, !screen.contains("-\nZONE"));
        assertEquals("Steps: " + steps + "\nDistance: " + String.format("%.2f", s.getDistance() / 1000) + " km\n",
                SessionDriver.lines(SessionDriver.notification()));
        assertEquals(30, ContentProviderDataManager.getInstance(main).getStepData().size());
    }
}
