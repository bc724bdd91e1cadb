/*
 * Session totals for step count, distance, duration and frequency, each read and written through
 * its own getter and setter.
 */
package com.dradatro.android.pedometer.model;

/**
 * Mutable holder for the sums over the stored sessions; every field is 0 until set.
 */
public class StepCounters {
    private int stepCount = 0;
    /**
     * Distance and duration are long while the counts are int; the setters store any value as
     * given, with no range check.
     */
    private long totalDistance = 0;
    private long totalDuration = 0;
    private int frequency = 0;
    private int zoneIndex = 0;
    private int peakCount = 0;
    private int lowCount = 0;

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public long getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(long totalDistance) {
        this.totalDistance = totalDistance;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
