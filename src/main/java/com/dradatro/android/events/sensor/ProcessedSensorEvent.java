/*
 * Sensor event of any category and priority, used to carry processed readings. Besides the plain
 * single and bulk constructors, it can copy provider, category, priority and importance from an
 * existing event, put new data in, and then set its own importance flag.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;

import java.util.List;

public class ProcessedSensorEvent<T extends SensorData> extends SensorEvent<T> {

	public ProcessedSensorEvent(SensorProvider sensorType, SensorType sourceCategory, T sensorData, Integer priority,
			boolean importantValue) {
		super(sensorType, sourceCategory, sensorData, priority, importantValue);
	}

	public ProcessedSensorEvent(SensorProvider sensorType, SensorType sourceCategory, List<T> bulkSensorData,
			Integer priority, boolean importantValue) {
		super(sensorType, sourceCategory, bulkSensorData, priority, importantValue);
	}

	/**
	 * The copy first takes the source's importance, then setImportantValue replaces it with the
	 * argument, so the result always has the flag that was passed in.
	 */
	public ProcessedSensorEvent(SensorEvent<T> sensorEvent, T processedSensorData, boolean importantValue) {
		super(sensorEvent, processedSensorData);
		this.setImportantValue(importantValue);
	}

	/**
	 * Same as the single-value copy, but it fills the bulk list and marks the event as bulk.
	 */
	public ProcessedSensorEvent(SensorEvent<T> sensorEvent, List<T> processedSensorDataList, boolean importantValue) {
		super(sensorEvent, processedSensorDataList);
		this.setImportantValue(importantValue);
	}

}
