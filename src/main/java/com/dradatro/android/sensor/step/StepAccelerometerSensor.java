/*
 * Streams raw accelerometer readings as step events. The constructor fetches the system
 * SensorManager and the default accelerometer through initSensor, and start registers this object
 * as listener at the fastest rate. Each reading is wrapped into a StepData and published through
 * set until stop unregisters the listener. start depends on initSensor having run, because the
 * manager and sensor are obtained only there.
 */
package com.dradatro.android.sensor.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.data.StepData;
import com.dradatro.android.events.sensor.StepEvent;
import com.dradatro.android.sensor.BaseSensor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StepAccelerometerSensor extends BaseSensor<StepEvent> implements SensorEventListener {

	protected boolean initialized;
	private SensorManager sensorManager;
	private Sensor accelerometer;

	public StepAccelerometerSensor(final Context context) {
		this(context, SensorProvider.STEP_ACCELEROMETER);
	}

	public StepAccelerometerSensor(final Context context, final SensorProvider sensorProvider) {
		super(SensorType.STEP, sensorProvider, StartTrigger.APPLICATION_START, StepEvent.class);
		initSensor(context);
	}

	private void initSensor(final Context context) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		this.initialized = true;
	}

	@Override
	public void start() {
		if (this.initialized) {
			this.initialized = false;
		}
		this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_FASTEST);

		// Accuracy is reported as excellent on start; onAccuracyChanged leaves it as it is.
		this.state.setCurrent(SensorState.Accuracy.EXCELLENT);

		Logger2.debug(this.logTag, "StepSensor connected " + getProvider().toString());
	}

	@Override
	public void stop() {
		this.running = false;
		this.sensorManager.unregisterListener(this);

		Logger2.debug(this.logTag, "StepSensor disconnected " + getProvider().toString());
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The timestamp is the wall-clock time at delivery, not the event's own timestamp;
			// values 0, 1 and 2 are the x, y and z accelerations.
			StepData stepData = new StepData(Calendar.getInstance().getTimeInMillis(), event.values[0], event.values[1], event.values[2]);
			set(new StepEvent(SensorProvider.STEP_ACCELEROMETER, stepData));
		}
	}

	@Override
	public List<Integer> getSupportedIntervals() {
		List<Integer> supportedIntervals = new ArrayList<Integer>();
		// A single interval, 0, is offered.
		supportedIntervals.add(0);

		return supportedIntervals;
	}

	@Override
	public int getMaxAge() {
		return Integer.MAX_VALUE;
	}

	@Override
	public int getBatchSize() {
		return 0;
	}

	@Override
	public int getAutoReconnectInterval() {
		return 60000;
	}
}
