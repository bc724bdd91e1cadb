/*
 * Receives step events and runs accelerometer-sourced StepData through the StepDataProcessor
 * registered in the constructor. It republishes the results asynchronously as
 * ProcessedSensorEvents. Data from any other provider, such as STEP_HARDWARE, is forwarded
 * unchanged. Items the processor turns into null are dropped, and the returned timestamp is that
 * of the last item forwarded.
 */
package com.dradatro.android.sensor.step;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.data.StepData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.events.sensor.StepEvent;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;
import com.dradatro.android.sensor.SensorEventHandler;

import java.util.ArrayList;
import java.util.List;

public class StepProcessingSensor extends SensorEventHandler {

	@Override
	protected long processEvent(SensorEvent sensorEvent, SensorProvider provider, SensorType sensorType) {
		// The cast makes Java pick the StepEvent overload below; without it this method would call
		// itself. An event that is not a StepEvent fails the cast.
		return processEvent((StepEvent) sensorEvent, provider, sensorType);
	}

	public StepProcessingSensor(final boolean doSmoothing, final float smoothingAlpha) {
		super(SensorType.STEP, ProcessedSensorEvent.class);
		addProcessor(new StepDataProcessor(doSmoothing, smoothingAlpha));
	}

	@Override
	public void startListening() {
	}

	@Override
	public void stopListening() {
	}

	protected long processEvent(StepEvent sensorEvent, SensorProvider sensorProvider, SensorType sensorType) {
		// Starts from the stored value, so a call that forwards nothing returns the previous
		// timestamp.
		long lastTimestamp = this.lastTimestamp;
		if (sensorEvent.isBulkEvent()) {
			// to save the processed bulk sensor data elements until forwarding
			List<StepData> transformedData = new ArrayList<StepData>();

			for (StepData sensorData : sensorEvent.getBulkSensorData()) {
				// apply processor
				switch (sensorProvider) {
				case STEP_ACCELEROMETER:
					sensorData = (StepData) this.process(sensorData);
					break;
				default:
					break;
				}

				// forward to agent
				if ((sensorData != null)) {
					lastTimestamp = sensorData.getTimestamp();
					transformedData.add(sensorData);
				}
			}

			// A bulk event yields one processed event holding all surviving items, or none when
			// every item was dropped.
			if (!transformedData.isEmpty()) {
				ProcessedSensorEvent<StepData> internalEvent = new ProcessedSensorEvent<StepData>(sensorEvent, transformedData, true);

				EventManager.getInstance().fireAsync(internalEvent);
			}
		} else {
			// work on a copy of the sensor data
			StepData sensorData = sensorEvent.getSensorData().clone();
			// apply processor
			switch (sensorProvider) {
			case STEP_ACCELEROMETER:
				sensorData = (StepData) this.process(sensorData);
				break;
			default:
				break;
			}

			// forward to agent
			if (sensorData != null) {
				lastTimestamp = sensorData.getTimestamp();
				ProcessedSensorEvent<StepData> internalEvent = new ProcessedSensorEvent<StepData>(sensorEvent, sensorData, true);

				EventManager.getInstance().fireAsync(internalEvent);
			}
		}

		return lastTimestamp;
	}

	@Override
	public List<SensorProvider> getSupportedProviders() {
		List<SensorProvider> sensorProviders = new ArrayList<SensorProvider>();
		sensorProviders.add(SensorProvider.STEP_HARDWARE);
		sensorProviders.add(SensorProvider.STEP_ACCELEROMETER);
		return sensorProviders;
	}
}
