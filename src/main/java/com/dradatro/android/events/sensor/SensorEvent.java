/*
 * Base sensor event carrying either one reading or a list of readings, plus the provider,
 * category, priority and an importance flag. Every public constructor goes through one private
 * constructor that fixes the bulk flag. The single-value constructors then fill sensorData and the
 * bulk ones fill bulkSensorData, leaving the other one null. The copy constructors reuse the
 * metadata of an existing event with new data, which is how processed events are made from raw
 * ones.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.event.PrioritizedEvent;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;

import java.util.List;

public class SensorEvent<T extends SensorData> extends PrioritizedEvent {
	protected T sensorData;
	protected List<T> bulkSensorData;
	/**
	 * Set once at construction and has no setter; it tells consumers whether to read sensorData or
	 * bulkSensorData. setSensorData and setBulkSensorData leave it unchanged.
	 */
	private boolean bulkEvent;

	/** The sensor hardware provider */
	private SensorProvider sensorType;
	private SensorType sourceCategory;

	private boolean importantValue;

	public SensorEvent(SensorProvider sensorType, SensorType sourceCategory, T sensorData, Integer priority,
			boolean importantValue) {
		this(sensorType, sourceCategory, priority, importantValue, false);
		this.sensorData = sensorData;
	}

	public SensorEvent(SensorProvider sensorType, SensorType sourceCategory, List<T> bulkSensorData, Integer priority,
			boolean importantValue) {
		this(sensorType, sourceCategory, priority, importantValue, true);
		this.bulkSensorData = bulkSensorData;
	}

	/**
	 * Reads the source's private fields directly, including its importance, but takes none of its
	 * data; the bulk flag is set from the kind of data passed, not from the source.
	 */
	public SensorEvent(SensorEvent<T> sensorEvent, T processedSensorData) {
		this(sensorEvent.sensorType, sensorEvent.sourceCategory, sensorEvent.getPriority(),
				sensorEvent.importantValue, false);
		this.sensorData = processedSensorData;
	}

	public SensorEvent(SensorEvent<T> sensorEvent, List<T> processedSensorDataList) {
		this(sensorEvent.sensorType, sensorEvent.sourceCategory, sensorEvent.getPriority(),
				sensorEvent.importantValue, true);
		this.bulkSensorData = processedSensorDataList;
	}

	private SensorEvent(SensorProvider sensorType, SensorType sourceCategory, Integer priority, boolean importantValue,
			boolean bulkEvent) {
		super(priority);
		this.bulkEvent = bulkEvent;
		this.sensorType = sensorType;
		this.sourceCategory = sourceCategory;
		this.importantValue = importantValue;
	}

	public boolean isImportantValue() {
		return importantValue;
	}

	public void setImportantValue(boolean importantValue) {
		this.importantValue = importantValue;
	}

	public SensorProvider getSensorType() {
		return sensorType;
	}

	public void setSensorType(SensorProvider sensorType) {
		this.sensorType = sensorType;
	}

	public T getSensorData() {
		return sensorData;
	}

	public void setSensorData(T sensorData) {
		this.sensorData = sensorData;
	}

	public SensorType getSourceCategory() {
		return sourceCategory;
	}

	public void setSourceCategory(SensorType sourceCategory) {
		this.sourceCategory = sourceCategory;
	}

	public boolean isBulkEvent() {
		return bulkEvent;
	}

	public List<T> getBulkSensorData() {
		return bulkSensorData;
	}

	public void setBulkSensorData(List<T> bulkSensorData) {
		this.bulkSensorData = bulkSensorData;
	}

}
