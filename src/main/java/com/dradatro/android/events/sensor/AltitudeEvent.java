/*
 * Sensor event carrying altitude readings, always with category ALTITUDE and priority 3. It holds
 * either one reading or a bulk list, and the importance flag is false when it is left out.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;

import java.util.List;

public class AltitudeEvent extends SensorEvent<AltitudeData> {
	public AltitudeEvent(SensorProvider sensorType, AltitudeData sensorData) {
		this(sensorType, sensorData, false);
	}

	/**
	 * In the bulk form the list goes to the bulk field and the event reports itself as a bulk
	 * event. The single reading is never set, so getSensorData returns null.
	 */
	public AltitudeEvent(SensorProvider sensorType, List<AltitudeData> bulkAltitudeData) {
		this(sensorType, bulkAltitudeData, false);
	}

	public AltitudeEvent(SensorProvider sensorType, AltitudeData sensorData, boolean importantValue) {
		super(sensorType, SensorType.ALTITUDE, sensorData, 3, importantValue);
	}

	public AltitudeEvent(SensorProvider sensorType, List<AltitudeData> bulkAltitudeData, boolean importantValue) {
		super(sensorType, SensorType.ALTITUDE, bulkAltitudeData, 3,
				importantValue);
	}

	@Override
	public AltitudeData getSensorData() {
		return this.sensorData;
	}
}
