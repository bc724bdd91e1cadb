package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.fragments.HistorySteps;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailJobTest {
    private final HistorySteps steps = new HistorySteps();

    /**
     * Tapping a session of the history opens its detail on the summary page (distance, duration,
     * pace, speed, calories, steps, step frequency), beside the additional-info page (the note) and,
     * in the free version, the go-pro page in place of the step-frequency zones.
     */
    @Test
    public void historyRowOpensTheSessionDetail() {
        HistorySteps.store(2024, 3, 20, 2500, 900, 120, 120, "Around the lake");
        Activity main = steps.history();
        Activity detail = steps.tapRow(main, "Mar 20, 2024");
        assertEquals(SessionDetailActivity.class, detail.getClass());
        Host.frames(detail, 300);

        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        String shown = Host.screenText(detail);
        assertTrue(shown, shown.contains("STEP FREQUENCY ZONES\nSUMMARY\nADDITIONAL INFOS\n"));
        assertTrue(shown, shown.contains("Distance\n2.50\nDuration\n00:15:00\nPace\n06:00\nSpeed\n10.0\nCalories\n120\n"
                + "Steps\n900\nAvg. step frequency\n120\nMax. step frequency\n120\n"));
        assertTrue(shown, shown.contains("with Pedometer PRO.\nDownload now\n"));
        assertNull(detail.findViewById(R.id.chartfragment_piechart));
        assertTrue(shown, shown.contains("Note\nAround the lake\n"));
    }
}
