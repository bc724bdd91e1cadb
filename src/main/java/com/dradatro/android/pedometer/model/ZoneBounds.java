package com.dradatro.android.pedometer.model;

/**
 * A move from fromLevel to toLevel at a time, with the session's distance and duration then; all
 * fields are final and set only here.
 */
public class ZoneBounds {
    private final StepFrequencyZoneStatistics.ZoneLevel toLevel;
    private final StepFrequencyZoneStatistics.ZoneLevel fromLevel;
    private final long timestamp;
    private final int distance;
    private final int duration;

    public ZoneBounds(StepFrequencyZoneStatistics.ZoneLevel toLevel, StepFrequencyZoneStatistics.ZoneLevel fromLevel, long timestamp, int distance,
            int duration) {
        this.toLevel = toLevel;
        this.fromLevel = fromLevel;
        this.timestamp = timestamp;
        this.distance = distance;
        this.duration = duration;
    }
}
