package com.dradatro.android.sensor;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.data.SensorData;

/**
 * Filters for processing {@link SensorData}.
 */
public abstract class SensorDataProcessor<T extends SensorData>
{
	/**
	 * Read once per instance at construction, so ApplicationStatus must already hold its project
	 * configuration before any processor is created.
	 */
	protected String logTag = ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag();

	/**
	 * Lets this processor process the given {@link SensorData}
	 * @param sensorData the data to be processed
	 * @return	the processed data
	 */
	public abstract T filter(T sensorData);
	
	/**
	 * Called by {@link SensorEventHandler#reset()} (and thereby by {@link SensorEventHandler#restart()}) to configure this processor.
	 * @param fromSensorStart	true if a new sensor is started
	 * @param isActive			true if the runner is in active state
	 */
	public abstract void configure(boolean fromSensorStart, boolean isActive);
}
