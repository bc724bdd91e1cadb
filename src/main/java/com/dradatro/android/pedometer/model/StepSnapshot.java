package com.dradatro.android.pedometer.model;

/**
 * Mutable holder with public fields; the no-argument constructor leaves every value at 0.
 */
public class StepSnapshot {
    public StepSnapshot() {
	}

	public StepSnapshot(int steps, int distance, int duration, int frequency, int calories) {
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
        this.frequency = frequency;
        this.calories = calories;
	}

	public int steps;
    public int distance;
    public int duration;
    public int frequency;
    public int calories;
}
