package com.dradatro.android.data;

import com.dradatro.android.sensor.BaseSensor.SensorProvider;

/**
 * Base of every sensor value: the time of the value and the provider it came from (the system
 * time of receipt that callers pass is not kept: nothing reads it). Values are ordered by their
 * timestamp.
 */
public abstract class SensorData implements Comparable<SensorData>, Cloneable {
	private long timestamp;
	private SensorProvider sourceType;

	public SensorData() {
	}

	public SensorData(long timestamp, long systemTimestamp, SensorProvider sourceType) {
		this.timestamp = timestamp;
		this.sourceType = sourceType;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public SensorProvider getSourceType() {
		return sourceType;
	}

	@Override
	public int compareTo(SensorData other) {
		return timestamp < other.timestamp ? -1 : (timestamp == other.timestamp ? 0 : 1);
	}
}
