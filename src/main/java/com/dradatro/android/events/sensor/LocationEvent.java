/*
 * Sensor event carrying one location reading, with category LOCATION and priority 3; the
 * two-argument constructor passes false for importance.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.LocationData;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;

public class LocationEvent extends SensorEvent<LocationData> {

	public LocationEvent(SensorProvider sensorType, LocationData sensorData) {
		this(sensorType, sensorData, false);
	}

	public LocationEvent(SensorProvider sensorType, LocationData sensorData, boolean importantValue) {
		super(sensorType, SensorType.LOCATION, sensorData, 3, importantValue);
	}

	@Override
	public LocationData getSensorData() {
		return sensorData;
	}

	/**
	 * Two location events are equal when their readings are equal by LocationData.equals, ignoring
	 * provider, priority and importance. A null reading on this side throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		boolean returnBoolean = false;
		if (o != null && o instanceof LocationEvent) {
			LocationEvent locationEvent = (LocationEvent) o;
			returnBoolean = getSensorData().equals(locationEvent.getSensorData());
		}
		return returnBoolean;
	}

}
