/*
 * Builds the location and weather sensor chains and returns them in a map keyed by sensor type.
 * Each entry maps an event handler to the list of source sensors that feed it. A network location
 * sensor feeds a LocationSensor handler. That same handler is passed into the weather sensor,
 * whose events are subscribed to a WeatherEventForwarder. The listener argument is set only on the
 * network location sensor.
 */
package com.dradatro.android.pedometer.sensors;

import android.content.Context;

import com.dradatro.android.events.sensor.WeatherEvent;
import com.dradatro.android.sensor.BaseSensor;
import com.dradatro.android.sensor.BaseSensor.SensorType;
import com.dradatro.android.sensor.SensorFactory;
import com.dradatro.android.sensor.SensorEventHandler;
import com.dradatro.android.sensor.SensorListener;
import com.dradatro.android.sensor.location.LocationSensor;
import com.dradatro.android.sensor.location.NetworkLocationSensor;
import com.dradatro.android.sensor.weather.WeatherEventForwarder;
import com.dradatro.android.sensor.weather.WundergroundWeatherSensor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationWeatherSensorProvider implements SensorFactory {
	@Override
	public Map<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>> createSensors(Context context, SensorListener listener) {
		// Outer map: sensor type to an inner map; inner map: handler to the sources that feed it.
		Map<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>> sensorProviders = new HashMap<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>>();

		Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>> locationSensors = new HashMap<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>();
		List<BaseSensor<?>> locationProviders = new ArrayList<BaseSensor<?>>();

		// network location provider
		NetworkLocationSensor locationProvider = new NetworkLocationSensor(context);
		locationProviders.add(locationProvider);

		// fixer
		LocationSensor locationFixer = new LocationSensor(context);
		locationProvider.subscribe(locationFixer);
		locationProvider.setListener(listener);

		// The handler takes the source's provider and max age so both ends of the chain carry the
		// same source settings.
		locationFixer.updateProvider(locationProvider.getProvider(), locationProvider.getMaxAge());

		// Keyed by the handler (the fixer), with the network sensor as its only source.
		locationSensors.put(locationFixer, locationProviders);
		sensorProviders.put(SensorType.LOCATION, locationSensors);

		List<BaseSensor<?>> weatherProviders = new ArrayList<BaseSensor<?>>();
		// The weather sensor receives the location handler, so the location chain above must
		// already exist when it is built.
		BaseSensor<WeatherEvent> weatherProvider = new WundergroundWeatherSensor(context, locationFixer);

		WeatherEventForwarder weatherForwarder = new WeatherEventForwarder();
		// The forwarder is configured from the weather sensor's provider and max age before it is
		// subscribed, as in the location chain.
		weatherForwarder.updateProvider(weatherProvider.getProvider(), weatherProvider.getMaxAge());

		weatherProvider.subscribe(weatherForwarder);
		weatherProviders.add(weatherProvider);

		Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>> weatherSensors = new HashMap<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>();
		weatherSensors.put(weatherForwarder, weatherProviders);

		sensorProviders.put(SensorType.WEATHER, weatherSensors);

		return sensorProviders;
	}
}
