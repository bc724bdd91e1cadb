package com.dradatro.android.sensor.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.data.StepData;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The step detector on accelerometer signals sampled at 50 Hz, with the default sensitivity 0.35. */
@RunWith(RobolectricTestRunner.class)
public class StepDetectionTest {
    /** Steps the detector finds in a signal of the given step rate and swing (m/s²) over 10 s. */
    private static int steps(double stepsPerSecond, double swing, double noise) {
        StepDataProcessor detector = new StepDataProcessor(false, 0.35f);
        Random random = new Random(7);
        int steps = 0;
        for (long t = 0; t < 10000; t += 20) {
            // the phone lies tilted in the pocket: gravity and the swing are spread over all axes
            float a = (float) (9.81 + swing * Math.sin(2 * Math.PI * stepsPerSecond * t / 1000.0) + noise * random.nextGaussian());
            if (detector.filter(new StepData(1700000000000L + t, a * 0.48f, a * 0.8f, a * 0.36f)) != null) {
                steps++;
            }
        }
        return steps;
    }

    @Test
    public void countsEachStepOfAWalkAndNoneOfAPhoneAtRest() {
        assertEquals(20, steps(2, 3, 0.2), 1);
        assertEquals(30, steps(3, 2, 0.2), 1);
        assertEquals(0, steps(2, 0, 0.3));
        // faster than 4 steps a second is no walk: at most one step each 250 ms
        assertTrue(steps(6, 3, 0) <= 40);
    }
}
