package com.dradatro.android.pedometer.session;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.data.StepData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.StepEvent;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.events.system.StartSessionEvent;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The rules that turn detected steps into the session's values. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {
    private final CurrentSessionViewModel s = PedometerViewModel.getInstance().getCurrentSessionViewModel();

    private static void steps(SessionManager m, long from, int count, long interval) {
        for (int i = 0; i < count; i++) {
            StepData step = new StepData(from + i * interval, 0, 0, 0);
            m.onSensorValueReceived(new ProcessedSensorEvent<StepData>(new StepEvent(SensorProvider.STEP_ACCELEROMETER, step), step, true));
        }
    }

    /**
     * Each step adds the step length scaled by the step frequency: 0.85 of it while no frequency is
     * known (fewer than 3 steps), 1.25 of it at 150 steps/min. The speed comes from the last steps'
     * lengths and times; 3 s without a step resets speed and frequency.
     */
    @Test
    public void distanceAndSpeedFollowStepLengthAndFrequency() {
        PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepLength.set(0.755f);
        SessionManager m = new SessionManager(Host.app());
        m.startSession(new StartSessionEvent());
        steps(m, System.currentTimeMillis(), 10, 400);
        assertEquals(10, s.getStepCount());
        assertEquals(150, s.getStepFrequency());
        assertEquals(0.755f * (2 * 0.85f + 8 * 1.25f), s.getDistance(), 0.001f);
        // 9 steps of 0.755 × 1.25 m in 3.6 s
        assertEquals(9 * 0.755f * 1.25f, s.getSpeed(), 0.01f);

        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, s.getStepFrequency());
        assertEquals(0f, s.getSpeed(), 0f);
        assertEquals(10, s.getStepCount());
    }

    /**
     * Calories of a walk from distance, active time and weight: 900 m in 10 min (5.4 km/h, MET 3.5)
     * by a 75 kg user are 0.0175 × 3.5 × 10 × 75 = 46 kcal, reported as increments that add up.
     */
    @Test
    public void caloriesOfAWalkAddUp() {
        final int[] calories = new int[1];
        CaloriesTracker tracker = new CaloriesTracker(new CaloriesTracker.CaloriesListener() {
            public void onCaloriesCalculated(int added) {
                calories[0] += added;
            }
        });
        tracker.updateStepLength(0.75f);
        for (int minute = 1; minute <= 10; minute++) {
            for (int i = 0; i < 120; i++) {
                tracker.addStep(minute * 60000L + i * 500);
            }
            tracker.updateDuration(minute * 60000L);
        }
        tracker.finish();
        assertEquals(46, calories[0]);
    }
}
