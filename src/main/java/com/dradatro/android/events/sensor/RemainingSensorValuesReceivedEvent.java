/*
 * Priority-3 event that wraps one processed sensor event of any data type. The wildcard type lets
 * this single event class return results for every sensor category.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.event.PrioritizedEvent;
import com.dradatro.android.data.SensorData;

public class RemainingSensorValuesReceivedEvent extends PrioritizedEvent {

	private final ProcessedSensorEvent<? extends SensorData> processedSensorEvent;

	public RemainingSensorValuesReceivedEvent(ProcessedSensorEvent<? extends SensorData> processedSensorEvent) {
		super(3);
		this.processedSensorEvent = processedSensorEvent;
	}

	public ProcessedSensorEvent<? extends SensorData> getProcessedSensorEvent() {
		return processedSensorEvent;
	}
}
