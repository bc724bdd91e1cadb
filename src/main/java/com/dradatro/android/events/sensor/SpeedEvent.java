/*
 * Sensor event carrying one speed reading, with category SPEED and priority 3. The two-argument
 * constructor passes false for importance, and unlike the altitude and step events there is no
 * bulk-list constructor.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.SpeedData;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;

public class SpeedEvent extends SensorEvent<SpeedData> {
	public SpeedEvent(SensorProvider sensorType, SpeedData sensorData) {
		this(sensorType, sensorData, false);
	}

	public SpeedEvent(SensorProvider sensorType, SpeedData sensorData, boolean importantValue) {
		super(sensorType, SensorType.SPEED, sensorData, 3, importantValue);
	}

	@Override
	public SpeedData getSensorData() {
		return this.sensorData;
	}
}
