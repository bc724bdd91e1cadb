package com.dradatro.android.pedometer.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.android.pedometer.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {
    private final HistorySteps steps = new HistorySteps();

    /**
     * The history page shows the totals (steps, sessions, distance, duration) and the months with
     * their session count and distance; the latest month opens by itself the first time the page
     * is shown, and tapping another month lists its sessions.
     */
    @Test
    public void historyShowsTotalsAndMonthsAndOpensTheFirstMonth() {
        HistorySteps.store(2024, 3, 10, 1500, 600, 80, 100, null);
        HistorySteps.store(2024, 3, 20, 2500, 900, 120, 120, null);
        HistorySteps.store(2024, 1, 5, 1000, 300, 50, 60, null);
        Activity main = steps.history();

        String shown = Host.screenText(main);
        assertTrue(shown, shown.contains("1800\n3\n5.00\n00:30:00\n"));
        assertTrue(shown, shown.contains("MARCH 2024\n(2)\n4.00\n"));
        assertTrue(shown, shown.contains("JANUARY 2024\n(1)\n1.00\n"));
        assertTrue(shown, shown.contains("Mar 20, 2024\n2.50\n00:15:00\n"));
        assertTrue(shown, shown.contains("Mar 10, 2024\n1.50\n00:10:00\n"));
        assertFalse(shown, shown.contains("Jan 5, 2024"));

        steps.tapRow(main, "JANUARY 2024");
        shown = Host.screenText(main);
        assertTrue(shown, shown.contains("Jan 5, 2024\n1.00\n00:05:00\n"));
    }
}
