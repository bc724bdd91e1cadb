/*
 * Sensor event carrying one weather reading, with category WEATHER and priority 3. The
 * two-argument constructor passes false for importance, and there is no bulk form.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.data.WeatherData;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;

public class WeatherEvent extends SensorEvent<WeatherData> {
	public WeatherEvent(SensorProvider sensorType, WeatherData sensorData) {
		this(sensorType, sensorData, false);
	}

	public WeatherEvent(SensorProvider sensorType, WeatherData sensorData, boolean importantValue) {
		super(sensorType, SensorType.WEATHER, sensorData, 3, importantValue);
	}

	@Override
	public WeatherData getSensorData() {
		return this.sensorData;
	}
}
