/*
 * Priority-3 event naming a sensor provider and its category. Both fields can be changed through
 * setters, so a listener holding the event can see them change after construction.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.event.PrioritizedEvent;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;

public class SensorAvailableEvent extends PrioritizedEvent {
	/**
	 * Holds a SensorProvider despite its name; getSensorType returns the provider, not the
	 * category.
	 */
	private SensorProvider sensorType;
	private SensorType sensorCategory;

	public SensorAvailableEvent(SensorProvider sensorType, SensorType sensorCategory) {
		super(3);
		this.sensorType = sensorType;
		this.sensorCategory = sensorCategory;
	}

	public SensorProvider getSensorType() {
		return sensorType;
	}

	public void setSensorType(SensorProvider sensorType) {
		this.sensorType = sensorType;
	}

	public SensorType getSensorCategory() {
		return sensorCategory;
	}

	public void setSensorCategory(SensorType sensorCategory) {
		this.sensorCategory = sensorCategory;
	}
}
