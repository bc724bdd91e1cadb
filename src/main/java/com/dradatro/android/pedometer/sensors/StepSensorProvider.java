/*
 * Builds the step-detection chain and returns it as the only entry, under SensorType.STEP. An
 * accelerometer-based step sensor feeds a StepProcessingSensor, which is created with the user's
 * sensitivity setting read from the shared settings view model. The processor is configured from
 * the accelerometer's provider and max age, then subscribed to it.
 */
package com.dradatro.android.pedometer.sensors;

import android.content.Context;

import com.dradatro.android.events.sensor.StepEvent;
import com.dradatro.android.pedometer.viewmodel.PedometerSettingsViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.sensor.BaseSensor;
import com.dradatro.android.sensor.BaseSensor.SensorType;
import com.dradatro.android.sensor.SensorFactory;
import com.dradatro.android.sensor.SensorEventHandler;
import com.dradatro.android.sensor.SensorListener;
import com.dradatro.android.sensor.step.StepAccelerometerSensor;
import com.dradatro.android.sensor.step.StepProcessingSensor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepSensorProvider implements SensorFactory {
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public Map<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>> createSensors(Context context, SensorListener listener) {
		// Settings come from the PedometerViewModel singleton, so they are read each time the
		// chain is created rather than passed in.
		PedometerSettingsViewModel pedometerSettings = PedometerViewModel.getInstance().getSettingsViewModel();
		int batchReportDelay = pedometerSettings.getGeneralSettings().stepDetectionMaxBatchReportLatencySeconds.get();

		// always return the step sensor provider
		Map<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>> sensorProviders = new HashMap<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>>();
		Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>> stepSensors = new HashMap<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>();

		List<BaseSensor<?>> providers = new ArrayList<BaseSensor<?>>();

		// create sensor chain
		BaseSensor<StepEvent> sensorAccelerometerProvider = new StepAccelerometerSensor(context);
		// The sensitivity is read once here, so a later change to the setting takes effect only
		// when the sensors are created again.
		StepProcessingSensor sensorStepProcessor = new StepProcessingSensor(false, pedometerSettings.getGeneralSettings().sensitivity.get());

		// update the processing wiht the provider information
		sensorStepProcessor.updateProvider(sensorAccelerometerProvider.getProvider(), sensorAccelerometerProvider.getMaxAge());

		// add chain
		sensorAccelerometerProvider.subscribe(sensorStepProcessor);

		providers.add(sensorAccelerometerProvider);
		// The processor is the key handler, and the accelerometer sensor is its single source in
		// the list.
		stepSensors.put(sensorStepProcessor, providers);

		// add providers
		sensorProviders.put(SensorType.STEP, stepSensors);


		return sensorProviders;
	}
}
