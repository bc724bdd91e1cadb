package com.dradatro.android.data;

import com.dradatro.android.sensor.BaseSensor.SensorProvider;

/**
 * Base of every sensor value: the time of the value, the system time it was received at and the
 * provider it came from. Values are ordered by their timestamp.
 */
public abstract class SensorData implements Comparable<SensorData>, Cloneable {
	private long timestamp;
	private long systemTimestamp;
	private SensorProvider sourceType;

	public SensorData() {
	}

	public SensorData(long timestamp, long systemTimestamp, SensorProvider sourceType) {
		this.timestamp = timestamp;
		this.systemTimestamp = systemTimestamp;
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
