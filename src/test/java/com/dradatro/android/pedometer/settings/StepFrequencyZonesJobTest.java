/*
 * Checks that step-frequency zone levels set by dragging a handle of the RangeView are written to
 * the content provider for the logged-in user and are read by the sessions. Each call to drag
 * opens the zones screen from the main screen, sends a down, move and up touch sequence, and reads
 * the new level from the range list. It then backs out twice, so the next call starts from the
 * main screen again. The test drags once before a session starts and once while the session runs.
 */
package com.dradatro.android.pedometer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;
import com.dradatro.android.pedometer.model.StepSnapshot;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.view.RangeView;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Step-frequency zones: levels set with the RangeView are stored for the user and used by the sessions. */
@RunWith(RobolectricTestRunner.class)
public class StepFrequencyZonesJobTest {

    @Test
    public void levelsStoredAndUsedByNextAndRunningSession() throws Exception {
        Host host = new Host();
        Activity main = SessionSteps.login(host, "zones@example.com");
        // The user id is the key under which the provider stores the zone levels.
        long userId = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get();

        // no session: the first levels of this user are stored, the next session uses them
        int level4 = drag(host, main, 2);
        // The asserts treat 140 and 80 as level4 and level3 before any drag, so these checks prove
        // that the drag moved the handle.
        assertNotEquals(140, level4);
        StepSnapshot stored = ContentProviderDataManager.getInstance(Host.app()).getZoneLevels(userId);
        // Only level4 differs from the untouched levels, because dragging handle 2 changes range
        // index 3, which is level4.
        assertEquals("1 40 80 " + level4 + " 191", stored.level1 + " " + stored.level2 + " " + stored.level3 + " "
                + stored.level4 + " " + stored.level5);
        SettingsScreens.startSession(host, main);
        // The session started after the drag takes zone 4's minimum from the stored level4.
        assertEquals(level4, zones().getZone4().getMin().intValue());

        // during the session: the running session follows the change
        int level3 = drag(host, main, 1);
        assertNotEquals(80, level3);
        // The running session's zone 3 follows the change without a restart, and the provider row
        // is updated as well.
        assertEquals(level3, zones().getZone3().getMin().intValue());
        assertEquals(level3, ContentProviderDataManager.getInstance(Host.app()).getZoneLevels(userId).level3);
    }

    /**
     * Reads the zone statistics of the current session, so it is only meaningful after
     * startSession.
     */
    private static StepFrequencyZoneStatistics zones() {
        return PedometerViewModel.getInstance().getCurrentSessionViewModel().getSfZonesStatistics();
    }

    /** Opens the zones screen from the settings, drags handle n halfway to the one below; returns the new level n+2. */
    private static int drag(Host host, Activity main, int handle) {
        Activity settings = SettingsScreens.settings(host, main);
        SettingsScreens.tap(settings, "step_frequency_zones");
        Activity screen = host.follow();
        RangeView view = (RangeView) screen.findViewById(R.id.step_frequency_settings_ranges);
        // minDrawMirrored is used as a y position. The target is the midpoint between this handle
        // and the one at index handle - 1; for example, 300 and 200 give 250.
        float from = view.getRanges().get(handle).minDrawMirrored;
        float to = (from + view.getRanges().get(handle - 1).minDrawMirrored) / 2;
        touch(view, MotionEvent.ACTION_DOWN, from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_UP, to);
        // The level is read from index handle + 1 of the ranges. For example, handle 1 gives index
        // 2, which is level3.
        int level = view.getRanges().get(handle + 1).min;
        // The inner back goes from the zones screen to the settings screen, and the outer back
        // goes from the settings screen to the main screen.
        SettingsScreens.back(host, SettingsScreens.back(host, screen));
        return level;
    }

    private static void touch(RangeView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event uses the same x, 10 px left of the view's right edge, so only y varies. Down
        // time and event time are both the current uptime, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() - 10, y, 0));
    }
}
