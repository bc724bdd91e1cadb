/*
 * Publishes location events as ProcessedSensorEvents, both asynchronously through EventManager and
 * through set(). GPS fixes pass through the SpeedFilter and CdfLocationFilter processors only when
 * forceSend is set and the sensor is not running. A fix that filters to null or repeats the last
 * filtered value is withheld and kept as lastRaw. Fixes from other providers are forwarded
 * unfiltered. On stopListening, the best last known location from LocationManager is published
 * under the network provider. reset() keeps lastRaw and lastFiltered while forceSend is set.
 */
package com.dradatro.android.sensor.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;
import com.dradatro.android.sensor.SensorEventHandler;
import com.dradatro.android.sensor.location.filter.CdfLocationFilter;
import com.dradatro.android.sensor.location.filter.SpeedFilter;

import java.util.ArrayList;
import java.util.List;

public class LocationSensor extends SensorEventHandler {
    private Context context;
    private LocationData lastFiltered;
    private LocationData lastRaw;

    public LocationSensor(Context context) {
        super(SensorType.LOCATION, ProcessedSensorEvent.class);
        // With a null context, no processors are added and getBestLastKnownLocation always finds
        // nothing.
        if (context != null) {
            this.context = context;
            addProcessor(new SpeedFilter());
            addProcessor(new CdfLocationFilter());
            this.lastRaw = null;
        }
    }

    @Override
    protected long processEvent(SensorEvent sensorEvent, SensorProvider provider, SensorType sensorType) {
        return handleLocationEvent((LocationEvent) sensorEvent, provider, sensorType);
    }

    // Picks the most accurate last known location among the permitted providers;
    // a newer but slightly less accurate one wins while the best accuracy is above 20.
    private Location getBestLastKnownLocation() {
        Location bestLocation = null;
        LocationManager locationManager = this.context == null ? null : (LocationManager) this.context.getSystemService("location");
        if (locationManager != null) {
            float bestAccuracy = Float.MAX_VALUE;
            long bestTime = Long.MIN_VALUE;
            PackageManager packageManager = this.context.getPackageManager();
            int fineGranted = packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION", this.context.getPackageName()) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            int coarseGranted = packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION", this.context.getPackageName()) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            List<String> allProviders = locationManager.getAllProviders();
            for (String providerName : allProviders) {
                // The hybrid, gps and passive providers need the fine permission, network needs
                // the coarse one, and any other provider name is always queried.
                if (!((providerName.equals("hybrid") && fineGranted == 0) || (providerName.equals("gps") && fineGranted == 0) || ((providerName.equals("passive") && fineGranted == 0) || (providerName.equals("network") && coarseGranted == 0)))) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(providerName);
                    if (lastKnownLocation != null) {
                        float accuracy = lastKnownLocation.getAccuracy();
                        long time = lastKnownLocation.getTime();
                        if (accuracy < bestAccuracy) {
                            bestAccuracy = accuracy;
                            bestTime = time;
                            bestLocation = lastKnownLocation;
                        } else if (bestAccuracy > 20.0f && accuracy < 10.0f + bestAccuracy && time > bestTime) {
                            bestTime = time;
                            bestLocation = lastKnownLocation;
                        }
                    }
                }
            }
        }
        return bestLocation;
    }

    protected long handleLocationEvent(LocationEvent event, SensorProvider provider, SensorType sensorType) {
        long timestamp = this.lastTimestamp;
        LocationData data = event.getSensorData().getClone();
        switch (provider) {
            case LOCATION_GPS:
                // Filtering runs only in this state; otherwise lastFiltered is cleared and the fix
                // passes through unchanged.
                if (this.forceSend && !this.running) {
                    data = (LocationData) process(data);
                    // A withheld fix breaks out of the switch, so nothing is fired and
                    // lastTimestamp is returned.
                    if (data == null || data.equals(this.lastFiltered)) {
                        Logger2.verbose(this.logTag, "LocationController::onSensorValueReceivedInternally filtered");
                        this.lastRaw = event.getSensorData();
                        break;
                    }
                    this.lastFiltered = data;
                } else {
                    this.lastFiltered = null;
                }
                this.lastRaw = null;
                timestamp = data.getTimestamp();
                Logger2.debug(this.logTag, "location received");
            // The GPS case falls through into this one; other providers reach it directly, so
            // their fixes go out unfiltered and the returned timestamp stays lastTimestamp.
            default:
                ProcessedSensorEvent sensorEvent = new ProcessedSensorEvent<>(provider, sensorType, data, Integer.valueOf(3), true);
                EventManager.getInstance().fireAsync(sensorEvent);
                set(sensorEvent);
                return timestamp;
        }
        return timestamp;
    }

    @Override
    public void startListening() {
    }

    @Override
    public void stopListening() {
        // Publishes through set() only; unlike received fixes, this event is not fired on
        // EventManager, and it is skipped when no provider has a last known location.
        Location lastLocation = getBestLastKnownLocation();
        if (lastLocation != null) {
            set(new ProcessedSensorEvent(SensorProvider.LOCATION_NETWORK, SensorType.LOCATION, new LocationData(0L, lastLocation, SensorProvider.LOCATION_NETWORK), Integer.valueOf(3), false));
        }
    }

    /**
     * @return the time of the last fix passed on, or null if there was none
     */
    public Long getLastLocationTimestamp() {
        // Zero or negative means no fix has been recorded, which maps to null.
        long timestamp = getLastTimestamp();
        return timestamp > 0 ? Long.valueOf(timestamp) : null;
    }

    @Override
    public List<SensorProvider> getSupportedProviders() {
        List<SensorProvider> sensorProviders = new ArrayList();
        sensorProviders.add(SensorProvider.LOCATION_GPS);
        return sensorProviders;
    }

    @Override
    public void reset() {
        // Both cached fixes are cleared before the base reset, and only when forceSend is off.
        if (!this.forceSend) {
            this.lastRaw = null;
            this.lastFiltered = null;
        }
        super.reset();
    }
}
