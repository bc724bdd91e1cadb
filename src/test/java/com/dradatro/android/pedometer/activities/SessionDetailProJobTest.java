/*
 * Checks the pro step-frequency zones page of a session's detail. It covers each zone's time and
 * share, the pie chart's slices, the graph's frequency line, and the highlight moving between a
 * zone row and the pie. Pro is granted straight in the settings, then the session is stored and
 * opened from its history row. The test waits until the zones page has rendered before it switches
 * to that tab.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.fragments.HistorySteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.view.GraphView;
import com.dradatro.android.pedometer.view.PieChartView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailProJobTest {
    private final HistorySteps steps = new HistorySteps();

    /**
     * With pro (granted here by a promo), a session's detail has the step-frequency zones page: the
     * time and share of each zone, the zones pie chart and the step-frequency graph; tapping a zone
     * highlights its slice, tapping the pie shows all again.
     */
    @Test
    public void proDetailShowsTheStepFrequencyZones() throws Exception {
        // The pro feature is added to the settings directly, before the session is stored or
        // opened.
        PedometerSettings.getInstance().addPromoFeatures(Collections.singletonMap("pro", -1L), null, null, null);
        // The same stored session as the free detail test, but with no note.
        HistorySteps.store(2024, 3, 20, 2500, 900, 120, 120, null);
        final Activity detail = steps.tapRow(steps.history(), "Mar 20, 2024");
        // Frames are advanced inside the poll, and the zone row with 15:00 and 100% marks the page
        // as ready.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Host.frames(detail, 50);
                return Host.screenText(detail).contains("80 - 139 steps/min\n15:00\n100%\n");
            }
        });
        steps.tab(detail, 0);

        String shown = Host.screenText(detail);
        assertTrue(shown, shown.contains("STEP FREQUENCY ZONES\nSUMMARY\n"));
        // All 15:00 falls in the 80 - 139 zone, matching the stored 120 steps/min, while the lower
        // zones read 00:00 and 0%.
        assertTrue(shown, shown.contains("1 - 39 steps/min\n00:00\n0%\n40 - 79 steps/min\n00:00\n0%\n80 - 139 steps/min\n15:00\n100%\n"));
        PieChartView pie = (PieChartView) detail.findViewById(R.id.chartfragment_piechart);
        // Six slices; element 3 holds the full share and element 2 none, the same indexes the zone
        // tap below toggles.
        assertEquals(6, pie.getElements().size());
        assertEquals(100f, pie.getElements().get(3).value, 0f);
        assertEquals(0f, pie.getElements().get(2).value, 0f);
        GraphView graph = (GraphView) ((ViewGroup) detail.findViewById(R.id.chartfragment_graph)).getChildAt(0);
        // The frequency line is read by reflection from the private valuesY3 field, with 50
        // samples expected and the middle one, index 25, near 120.
        Field line = GraphView.class.getDeclaredField("valuesY3");
        line.setAccessible(true);
        float[] frequencies = (float[]) line.get(graph);
        assertEquals(50, frequencies.length);
        assertEquals(120f, frequencies[25], 0.5f);

        // Tapping zone 3 leaves only its slice active, and tapping the pie then makes the other
        // slices active again.
        detail.findViewById(R.id.zone_3).performClick();
        assertTrue(pie.getElements().get(3).isActive);
        assertFalse(pie.getElements().get(2).isActive);
        pie.performClick();
        assertTrue(pie.getElements().get(2).isActive);
    }
}
