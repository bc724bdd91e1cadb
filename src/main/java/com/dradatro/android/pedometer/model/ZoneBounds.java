package com.dradatro.android.pedometer.model;

/**
 * Step range and duration in milliseconds tied to a move from fromLevel to toLevel; all fields are
 * final and set only here.
 */
public class ZoneBounds {
    private final StepFrequencyZoneStatistics.ZoneLevel toLevel;
    private final StepFrequencyZoneStatistics.ZoneLevel fromLevel;
    private final long durationMillis;
    private final int minSteps;
    private final int maxSteps;

    public ZoneBounds(StepFrequencyZoneStatistics.ZoneLevel toLevel, StepFrequencyZoneStatistics.ZoneLevel fromLevel, long durationMillis, int minSteps,
            int maxSteps) {
        this.toLevel = toLevel;
        this.fromLevel = fromLevel;
        this.durationMillis = durationMillis;
        this.minSteps = minSteps;
        this.maxSteps = maxSteps;
    }
}
