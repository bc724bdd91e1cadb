/*
 * Service that listens for processed sensor values and, for weather readings, copies sunrise,
 * sunset, temperature, condition and the night flag into the current session view model. It also
 * writes the condition and temperature to the stored session. It has a single threaded
 * registration, so EventManager queues each value and the dispatcher thread handles the ones that
 * ImportantValueFilter lets through.
 */
package com.dradatro.android.pedometer.service.impl;

import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.data.WeatherData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.pedometer.events.EventMethod;
import com.dradatro.android.pedometer.events.filter.ImportantValueFilter;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.service.RTService;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.util.Calendar;

public class WeatherService extends RTService
{
	private CurrentSessionViewModel currentSession;
	
	public WeatherService()
	{
		// This is the same thread name that SessionService uses, but each service still starts its
		// own dispatcher thread.
		super("SessionServiceThread");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		currentSession = PedometerViewModel.getInstance().getCurrentSessionViewModel();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void registerEvents()
	{
		registerEvent(ProcessedSensorEvent.class, EventMethod.SENSOR_VALUE_RECEIVED.getName(), true, new ImportantValueFilter(true));
	}

	@Override
	protected void unregisterEvents()
	{
		unregisterEvent(ProcessedSensorEvent.class, EventMethod.SENSOR_VALUE_RECEIVED.getName(), true);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onSensorValueReceived(ProcessedSensorEvent<?> event)
	{
		// Events that carry neither bulk nor single data are ignored.
		if (event == null || (event.getBulkSensorData() == null && event.getSensorData() == null))
			return;

		// Only the WEATHER category is handled; every other category leaves the switch without any
		// effect.
		switch (event.getSourceCategory())
		{
			case WEATHER:
				ProcessedSensorEvent<WeatherData> weatherDataEvent = (ProcessedSensorEvent<WeatherData>) event;
				WeatherData weatherData = weatherDataEvent.getSensorData();
				if (weatherData != null)
					updateWeather(weatherData.getSunRise(), weatherData.getSunSet(), weatherData.getDegreeCelsius(), weatherData.getCondition(), weatherData.isNight());
				break;
		}
	}

	private void updateWeather(Calendar sunRise, Calendar sunSet, Float degreeCelsius, int condition, boolean isNight)
	{
		currentSession.updateWeather(sunRise, sunSet, degreeCelsius, condition, isNight);
		Logger2.debug("dradatro.pedometer", "Weather received: " + degreeCelsius);

		// Only the condition and temperature are persisted, keyed by the current session's
		// internal id.
		ContentProviderDataManager
				.getInstance(getApplicationContext())
				.updateWeather(PedometerViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.get(), condition,
						degreeCelsius);
	}
}
