package com.dradatro.android.data;

import com.dradatro.android.sensor.BaseSensor.SensorProvider;

/**
 * One accelerometer sample (x, y, z in m/s²), or, once detected and counted, one step stamped with
 * the session's step count, step frequency (steps/min), active duration (ms) and distance (m).
 */
public class StepData extends SensorData {
	private float x;
	private float y;
	private float z;
	private int stepCount;
	private short stepFrequency;
	private int duration;
	private float distance;

	public StepData() {
	}

	public StepData(long timestamp, float x, float y, float z) {
		super(timestamp, timestamp, SensorProvider.STEP_ACCELEROMETER);
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public int getStepCount() {
		return stepCount;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public short getStepFrequency() {
		return stepFrequency;
	}

	public void setStepFrequency(short stepFrequency) {
		this.stepFrequency = stepFrequency;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	@Override
	public StepData clone() {
		try {
			return (StepData) super.clone();
		} catch (CloneNotSupportedException e) {
			// SensorData is Cloneable, so this cannot happen.
			throw new IllegalStateException(e);
		}
	}
}
