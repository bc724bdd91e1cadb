package com.dradatro.android.sensor;

import android.content.Context;

import com.dradatro.android.sensor.BaseSensor.SensorType;

import java.util.List;
import java.util.Map;

/**
 * Defines the interface for factories that create the sensors for a certain application.<br />
 * Multiple sensors are needed for each sensor type, so collections are used.
 *
 */
public interface SensorFactory 
{
	/**
	 * Creates new sensors and the handler for them.
	 * @param context	the current context
	 * @param listener	a {@link SensorListener} that has to be notified when a Sensor emits a value
	 * @return the created sensors, grouped by sensor type and handler
	 */
	public Map<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>> createSensors(Context context, SensorListener listener);
}
