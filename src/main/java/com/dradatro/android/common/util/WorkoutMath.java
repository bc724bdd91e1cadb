/*
 * Provides workout arithmetic: unit conversions, duration formatting and calorie estimates.
 * Walking and cycling calories use fixed formulas whose base term comes from DependentObservables
 * tied to the user-settings weight. Other activity types use a MET value from MetCalculator. Both
 * observables are static fields, so they are created when the class is first used, and that first
 * use needs ViewModel.getInstance() and its settings to be available.
 */
package com.dradatro.android.common.util;

import com.dradatro.android.common.devices.MetCalculator;
import com.dradatro.android.common.viewmodel.ViewModel;

import gueei.binding.DependentObservable;

public class WorkoutMath {

    public static float speedKmh(float distanceInM, long timeInMs) {
        // For example, 1000 m in 200000 ms is 5 m/s, which times 3.6 gives 18 km/h. Results are
        // capped at 999.99.
        return (float) Math.min(speedMs(distanceInM, timeInMs) * 3.6f, 999.99);
    }

    public static float speedMs(float distanceInM, long timeInMs) {
        // A zero or negative time gives 0 rather than dividing by zero.
        return (timeInMs > 0) ? distanceInM / (timeInMs / 1000.0f) : 0.0f;
    }

    public static float kmToMiles(float speedInKmh) {
        return speedInKmh / 1.609344f;
    }

    public static float milesToKm(float speedInMiles) {
        return speedInMiles * 1.609344f;
    }

    /**
     * The format receives hours, minutes and seconds in that order. For example, 3725 s gives 1, 2
     * and 5.
     */
    public static String formatDuration(long durationInSecs, String format) {
        int h = (int)(durationInSecs / 3600);
        int min = (int)(durationInSecs % 3600 / 60);
        int sec = (int)(durationInSecs % 60);

        return String.format(format, h, min, sec);
    }


    /**
     * Recomputed from the settings weight observable. If the argument is not a Float, the result
     * is -1.
     */
    private static final DependentObservable<Float> caloriesWalking = new DependentObservable<Float>(
            Float.class,
            ViewModel.getInstance().getSettingsViewModel().getUserSettings().weight) {

        @Override
        public Float calculateValue(Object... args) throws Exception {
            float result = -1.0f;

            if ((args.length > 0) && (args[0] instanceof Float)) {
                float mass = (float)args[0] + 8.0f;
                result = mass * 9.81f * 0.005f;
            }

            return result;
        }
    };

    /**
     * Like caloriesWalking, but with a different added mass and an incline term built from cos and
     * sin of 0.04.
     */
    private static final DependentObservable<Float> caloriesCycling = new DependentObservable<Float>(
            Float.class,
            ViewModel.getInstance().getSettingsViewModel().getUserSettings().weight) {
        @Override
        public Float calculateValue(Object... args) throws Exception {
            float result = -1.0f;

            if ((args.length > 0) && (args[0] instanceof Float)) {
                float mass = (float)args[0] + 14.0f;
                double angle = 0.04;
                float mue = 0.0046f;
                result = mass * 9.81f * (mue * (float)Math.cos(angle) + (float)Math.sin(angle));
            }

            return result;
        }
    };

    public static int calculateCalories(float avgSpeedKmh, long durationInMs, float userWeight, int activityType, boolean calculateByDuration) {
        int result = 0;
        float speedMs = avgSpeedKmh / 3.6f;

        // Cases 22 and 4 take weight from the settings observables rather than the userWeight
        // argument, and they ignore calculateByDuration.
        switch (activityType) {
            case 22: {
                float distCoeff = 1.03f;

                result = (int) ((caloriesWalking.get() + 0.43857762f * speedMs * speedMs + speedMs * 0.1f) * (distCoeff * speedMs) * durationInMs / 1000.0f * 0.0010857764f);
                break;
            }
            case 4: {
                float distCoeff = 1.025f;

                result = (int) ((caloriesCycling.get() + 0.3258626f * speedMs * speedMs + speedMs * 0.099920094f) * (distCoeff * speedMs) * durationInMs / 1000.0f * 0.0010857764f);
                break;
            }
            default: {
                double met = MetCalculator.getMet(activityType, WorkoutMath.kmToMiles(avgSpeedKmh), userWeight, calculateByDuration);
                // getMet gives kcal per kg and minute (0.0175 x MET). A weight of 0 falls back to
                // 75. Example: MET 8 (0.14) for 30 minutes at 70 kg gives 0.14 * 30 * 70 = 294.
                result = (int) Math.round(met * (durationInMs / 60000.0d) * (userWeight == 0 ? 75f : userWeight));
                break;
            }
        }

        return result;
    }

}
