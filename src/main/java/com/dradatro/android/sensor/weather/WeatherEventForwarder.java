/*
 * Turns each weather event into a processed sensor event and fires it asynchronously through the
 * shared event manager. processEvent casts the incoming event and hands it to forwardEvent, which
 * returns the event's own data timestamp. Listening needs no setup, so start and stop do nothing.
 */
package com.dradatro.android.sensor.weather;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.events.sensor.WeatherEvent;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;
import com.dradatro.android.sensor.SensorEventHandler;

import java.util.ArrayList;
import java.util.List;

public class WeatherEventForwarder extends SensorEventHandler {

    @Override
    protected long processEvent(SensorEvent event, SensorProvider bestProvider, SensorType sensorType) {
        // The caller must pass a WeatherEvent; any other SensorEvent subtype fails this cast with
        // a ClassCastException.
        return forwardEvent((WeatherEvent)event, bestProvider, sensorType);
    }

    public WeatherEventForwarder() {
        super(SensorType.WEATHER, ProcessedSensorEvent.class);
        // The same single provider that getSupportedProviders reports.
        bestProvider = SensorProvider.WUNDERGROUND_WEATHER_ONLINE;
    }

    protected long forwardEvent(WeatherEvent event, SensorProvider bestProvider, SensorType sensorType) {
        ProcessedSensorEvent sensorEventOut = new ProcessedSensorEvent(event, event.getSensorData(), true);
        EventManager.getInstance().fireAsync(sensorEventOut);
        // The result is the timestamp carried by the weather data, not the time of forwarding.
        return event.getSensorData().getTimestamp();
    }

    @Override
    public void startListening() {
    }

    @Override
    public void stopListening() {
    }

    @Override
    public List<SensorProvider> getSupportedProviders() {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls.
        List<SensorProvider> supported = new ArrayList<SensorProvider>();
        supported.add(SensorProvider.WUNDERGROUND_WEATHER_ONLINE);
        return supported;
    }
}
