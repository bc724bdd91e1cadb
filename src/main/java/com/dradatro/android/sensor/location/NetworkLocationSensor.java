/*
 * Location sensor for the platform "network" provider. It registers its own
 * NetworkLocationListener on start and removes it on stop. Updates are requested at most every
 * 1200000 ms (20 minutes) and only after moving 1000 m. A second start stops the sensor first, so
 * the listener is never registered twice.
 */
package com.dradatro.android.sensor.location;

import android.content.Context;

import com.dradatro.android.common.util.logging.Logger2;

public class NetworkLocationSensor extends AbstractLocationSensor {
    private final NetworkLocationListener networkListener = new NetworkLocationListener(this);

    public NetworkLocationSensor(Context context) {
        super(context, SensorProvider.LOCATION_NETWORK);
    }

    @Override
    public void start() {
        // neverStarted is false after any earlier start, and stop() never sets it back, so every
        // restart deregisters first.
        if (!this.neverStarted) {
            Logger2.error(this.logTag, "LocationSensor disconnected first for reconnect " + getProvider().toString());
            stop();
        }
        // The minimum time is getBatchSize(), 1200000 ms, with a minimum distance of 1000 m.
        this.locationManager.requestLocationUpdates("network", getBatchSize(), 1000.0f, this.networkListener);
        Logger2.error(this.logTag, "LocationSensor registered" + getProvider().toString());
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        this.locationManager.removeUpdates(this.networkListener);
    }

    @Override
    public int getAutoReconnectInterval() {
        // After 60000 ms, as returned here.
        return 60000;
    }

    @Override
    public int getBatchSize() {
        return 1200000;
    }

    @Override
    public int getMaxAge() {
        return 1500000;
    }
}
