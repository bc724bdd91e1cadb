/*
 * Immutable priority-3 event reporting that the configuration of a provider and category changed.
 * A flag tells whether the category was deactivated.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.event.PrioritizedEvent;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;

public class SensorConfigurationChangedEvent extends PrioritizedEvent {
	/**
	 * This field holds the provider, as in the other events here; the category is in
	 * sensorCategory.
	 */
	private final SensorProvider sensorType;
	private final SensorType sensorCategory;
	private final boolean sensorCategoryDeactivated;

	public SensorConfigurationChangedEvent(SensorProvider sensorType, SensorType sensorCategory,
			boolean sensorCategoryDeactivated) {
		super(3);
		this.sensorType = sensorType;
		this.sensorCategory = sensorCategory;
		this.sensorCategoryDeactivated = sensorCategoryDeactivated;
	}

	/**
	 * The two-argument form reports a change without deactivation.
	 */
	public SensorConfigurationChangedEvent(SensorProvider sensorType, SensorType sensorCategory) {
		this(sensorType, sensorCategory, false);
	}

	public SensorProvider getSensorType() {
		return sensorType;
	}

	public SensorType getSensorCategory() {
		return sensorCategory;
	}

	public boolean isSensorCategoryDeactivated() {
		return sensorCategoryDeactivated;
	}
}
