/*
 * Sensor event carrying step readings with category STEP and priority 3, either as one value or as
 * a bulk list; leaving out the importance flag means false.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.StepData;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;

import java.util.List;

public class StepEvent extends SensorEvent<StepData> {
	public StepEvent(SensorProvider sensorType, StepData sensorData) {
		this(sensorType, sensorData, false);
	}

	/**
	 * Calls the superclass directly instead of the three-argument bulk constructor, which gives
	 * the same result as passing false.
	 */
	public StepEvent(SensorProvider sensorType, List<StepData> bulkStepData) {
		super(sensorType, SensorType.STEP, bulkStepData, 3, false);
	}

	public StepEvent(SensorProvider sensorType, StepData sensorData, boolean importantValue) {
		super(sensorType, SensorType.STEP, sensorData, 3, importantValue);
	}

	public StepEvent(SensorProvider sensorType, List<StepData> bulkStepData, boolean importantValue) {
		super(sensorType, SensorType.STEP, bulkStepData, 3, importantValue);
	}

	@Override
	public StepData getSensorData() {
		return this.sensorData;
	}
}
