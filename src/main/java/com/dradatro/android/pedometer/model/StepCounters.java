package com.dradatro.android.pedometer.model;

/**
 * Mutable holder for one step-counting interval; every field is 0 until set.
 */
public class StepCounters {
    private int stepCount = 0;
    private long startTime = 0;
    private long endTime = 0;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
