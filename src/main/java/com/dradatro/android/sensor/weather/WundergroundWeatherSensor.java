/*
 * Fetches current weather for the most recent location from a conditions web service and publishes
 * it as a WeatherEvent. Locations arrive through onPropertyChanged and onLocationReceived, which
 * store a copy under the instance lock and count the updates. getRunnable gives a task only while
 * a location is held and the network is connected. The task takes and clears that location under
 * the same lock, so each location is fetched at most once. It requests JSON, maps the condition
 * text to a code, rounds the temperature and adds sunrise and sunset. It then sets the accuracy
 * before emitting, or marks it invalid on any failure.
 */
package com.dradatro.android.sensor.weather;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.Validation;
import com.dradatro.android.common.util.flurry.TrackingReporters;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.WeatherData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.WeatherEvent;
import com.dradatro.android.util.astro.SunCalculator;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorState.Accuracy;
import com.dradatro.android.sensor.BaseSensor.SensorType;
import com.dradatro.android.sensor.BaseSensor.StartTrigger;
import com.dradatro.android.sensor.DependentSensor;
import com.dradatro.android.sensor.weather.data.WundergroundDataResponse;
import com.dradatro.android.webservice.BaseRequest;
import com.dradatro.android.webservice.TextRequest;
import com.dradatro.android.webservice.WebService;

import gueei.binding.IObservable;
import gueei.binding.Observable;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class WundergroundWeatherSensor extends DependentSensor<WeatherEvent, ProcessedSensorEvent> {

    /**
     * Checked in getRunnable so that no task is built while the device is offline.
     */
    private final ConnectivityManager connectivityManager;
    /**
     * Holds the newest unfetched location and is guarded by the instance lock; it is null when no
     * new location arrived since the last fetch.
     */
    private Location lastLocation;
    /**
     * Never reset, so once two locations have arrived getBatchSize stays on the long interval.
     */
    private Integer locationUpdateCount = 0;
    
    public WundergroundWeatherSensor(Context context, Observable<ProcessedSensorEvent> locationCurrent) {
        super(SensorType.WEATHER, SensorProvider.GOOGLE_WEATHER_ONLINE, StartTrigger.APPLICATION_START, WeatherEvent.class, locationCurrent);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void onLocationReceived(ProcessedSensorEvent<LocationData> locationEvent) {
        // Events that are null or carry no location are ignored and do not count as updates.
        if(locationEvent == null || locationEvent.getSensorData().getLocation() == null) {
            return;
        }
        synchronized (WundergroundWeatherSensor.this) {
            // A copy is stored, so later changes to the sender's Location object do not reach the
            // stored one.
            this.lastLocation = new Location(locationEvent.getSensorData().getLocation());
            this.locationUpdateCount++;
        }
    }

    protected WundergroundDataResponse fetchConditions(String coordinates) {
        try {
            // The base URL (e.g. "http://api.wunderground.com/api/YOUR_API_KEY") comes from a setting.
            TextRequest request = new TextRequest(ApplicationStatus.getInstance().getProjectConfiguration().getWeatherBaseUrl() + "/conditions/q/"+coordinates+".json");
            Hashtable<String, String> headers = WebService.buildHeaders();
            headers.put("content-type", "application/json");
            // Every shared header is copied onto the request; the "content-type" entry put above
            // replaces any value that buildHeaders gave under that exact key.
            Enumeration<String> enumKey = headers.keys();
            while(enumKey.hasMoreElements()) {
                String key = enumKey.nextElement();
                request.addHeader(key, headers.get(key));
            }
            request.execute(BaseRequest.HttpMethod.GET);
            // Any status other than 200, and any exception, ends in a null return, which the
            // caller treats as no data.
            if(request.getStatusCode() == HttpStatus.SC_OK) {
                String json = (String) request.getResult();
                Gson gson = new GsonBuilder().create();
                
                return gson.fromJson(json, WundergroundDataResponse.class);
            }
        }
        catch (Exception e) {
            Logger2.error(logTag, null, e);
        }
        return null;
    }

    private void trackWeatherReceived() {
        TrackingReporters.getReporter().trackAppSession();
    }

    /**
     * The tests run in order and are case-sensitive. "mostlycloudy" gives 2, while "partlycloudy"
     * passes the first three tests and gives 1. "chancetstorms" gives 3 and "chanceflurries" gives
     * 4. Null or unknown text gives 0.
     */
    private int mapConditionToCode(String condition) {
        if(condition == null) {
            return 0;
        } else if(condition.equals("cloudy") || condition.contains("fog") || condition.contains("mostlycloudy")) {
            return 2;
        } else if(condition.contains("rain") || condition.contains("tstorms") || condition.contains("tstorm")) {
            return 3;
        } else if(condition.contains("flurries") || condition.contains("sleet") || condition.contains("snow")) {
            return 4;
        } else if(condition.contains("clear") || condition.contains("hazy") || condition.contains("mostlysunny") || condition.contains("partlysunny") || condition.contains("sunny") || condition.contains("partlycloudy")) {
            return 1;
        }
        return 0;
    }

    @Override
    public List<Integer> getSupportedIntervals() {
        List<Integer> interval = new ArrayList<Integer>();
        // The only supported interval is 2 * 60 * 1000 = 120000 ms, two minutes.
        interval.add(Integer.valueOf(2 * 60 * 1000));
        return interval;
    }

    @Override
    public int getAutoReconnectInterval() {
        return 0;
    }

    @Override
    public int getMaxAge() {
        //16 minutes max age
        return 16 * 60 * 1000;
    }

    /**
     * In milliseconds this is 5000 while fewer than two locations have been counted, then 900000
     * from then on.
     */
    @Override
    public int getBatchSize() {
        //every 5s until two locations were received, afterwards every 15m
        return locationUpdateCount < 2?5 * 1000:15 * 60 * 1000;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean needsCalibration() {
        return true;
    }

    @Override
    public Runnable getRunnable() {
        Runnable run = null;
        // Captured when the task is built, so the emitted data carries the scheduling time rather
        // than the time the fetch finished.
        final long timeStamp = System.currentTimeMillis();
        // Otherwise null is returned and no fetch is scheduled for this round.
        if (lastLocation != null && DradatroUtils.isConnected(connectivityManager)) {
            run = new Runnable() {
                @Override
                public void run() {
                    try {
                        Location tmpLocation = null;
                        Logger2.debug(logTag, "WunderGroundWeatherSensor::onLocationReceived");
                        //single threaded access to the last location
                        synchronized (WundergroundWeatherSensor.this) {
                            tmpLocation = lastLocation;
                            // Clearing it means a later task does nothing until a new location
                            // arrives, rather than fetching the same place again.
                            lastLocation = null;
                        }
                        if(tmpLocation != null) {
                            // Coordinates are sent as "latitude,longitude", for example
                            // "52.52,13.405".
                            WundergroundDataResponse weatherResponse = fetchConditions(tmpLocation.getLatitude() + "," + tmpLocation.getLongitude());
                            if (weatherResponse != null) {
                                trackWeatherReceived();
                                int weatherCode = mapConditionToCode(weatherResponse.getCurrentObservation().getCondition());
                                // Rounded to a whole degree, so 21.6 becomes 22.0; the second
                                // rounding in buildWeatherData leaves it unchanged.
                                final float temperature = Math.round(weatherResponse.getCurrentObservation().getTemperature());
                                WeatherData data = buildWeatherData(tmpLocation, temperature, weatherCode, timeStamp);
                                // Both accuracy values are set before set() publishes, so the
                                // event is seen with moderate accuracy.
                                state.setCurrent(Accuracy.MODERATE);
                                state.setPrevious(Accuracy.MODERATE);
                                //we got good data
                                set(new WeatherEvent(SensorProvider.WUNDERGROUND_WEATHER_ONLINE, data));
                            }
                        }
                    } catch (Throwable t) {
                        Logger2.error(logTag, "undefined error for weather sensor", t);
                        // Any failure in fetching, mapping or building the data ends here, so no
                        // event is emitted and both accuracy values become invalid.
                        state.setCurrent(Accuracy.INVALID);
                        state.setPrevious(Accuracy.INVALID);
                    }
                }
            };
        } else {
            Logger2.info(logTag, "weatherSensor:currentLocationNull or network not available");
        }
        return run;
    }

    @Override
    public boolean requiresPermission() {
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onPropertyChanged(IObservable<?> locationCurrent, Collection<Object> args) {
        // Reads the observed location's current value on each change notification instead of
        // taking it from args.
        ProcessedSensorEvent<LocationData> sensorEvent = (ProcessedSensorEvent<LocationData>) locationCurrent.get();
        onLocationReceived(sensorEvent);
    }

    private WeatherData buildWeatherData(Location location, float temperature, int weatherCode, long timestamp) {
        // Sunrise and sunset are computed for the current day at the fetched location, using the
        // device's default time zone.
        Calendar today = Calendar.getInstance();
        SunCalculator sunCalculator = new SunCalculator(location, today.getTimeZone());
        Calendar sunrise = sunCalculator.getSunrise(today);
        Calendar sunset = sunCalculator.getSunset(today);
        // Wind is null and the region is always East for data from this sensor.
        return new WeatherData(timestamp,
                               null, // no wind data from this sensor
                               Validation.Region.East,
                               (float) Math.round(temperature), weatherCode, sunrise, sunset);
    }
}
