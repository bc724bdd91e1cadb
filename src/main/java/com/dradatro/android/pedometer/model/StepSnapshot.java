package com.dradatro.android.pedometer.model;

/**
 * The five step-frequency zone levels, as public fields; the no-argument constructor leaves every
 * level at 0.
 */
public class StepSnapshot {
    public StepSnapshot() {
	}

	public StepSnapshot(int level1, int level2, int level3, int level4, int level5) {
        this.level1 = level1;
        this.level2 = level2;
        this.level3 = level3;
        this.level4 = level4;
        this.level5 = level5;
	}

	public int level1;
    public int level2;
    public int level3;
    public int level4;
    public int level5;
}
