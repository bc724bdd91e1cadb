package com.dradatro.android.data;

import com.dradatro.android.common.util.Validation;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;

import java.util.Calendar;

/**
 * Current weather at a position: temperature, condition (0 unknown, 1 clear, 2 cloudy or fog,
 * 3 rain or storm, 4 snow) and the day's sunrise and sunset. The wind that callers pass is not
 * kept: nothing reads it.
 */
public class WeatherData extends SensorData {
	private Float degreeCelsius;
	private int condition;
	private Calendar sunRise;
	private Calendar sunSet;

	public WeatherData(long timestamp, Float windSpeed, Validation.Region windDirection, float degreeCelsius, int condition,
			Calendar sunRise, Calendar sunSet) {
		super(timestamp, timestamp, SensorProvider.WUNDERGROUND_WEATHER_ONLINE);
		this.degreeCelsius = degreeCelsius;
		this.condition = condition;
		this.sunRise = sunRise;
		this.sunSet = sunSet;
	}

	public Calendar getSunRise() {
		return sunRise;
	}

	public Calendar getSunSet() {
		return sunSet;
	}

	public Float getDegreeCelsius() {
		return degreeCelsius;
	}

	public int getCondition() {
		return condition;
	}

	/**
	 * True when the value was taken before sunrise or after sunset.
	 */
	public boolean isNight() {
		return getTimestamp() < sunRise.getTimeInMillis() || getTimestamp() > sunSet.getTimeInMillis();
	}
}
