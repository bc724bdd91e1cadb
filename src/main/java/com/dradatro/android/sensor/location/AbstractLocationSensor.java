/*
 * Base for location sensors that receive fixes through the LocationListener callback. Each
 * callback is queued onto a per-instance single-thread executor, so fixes are handled one at a
 * time in arrival order, off the caller's thread. A fix is handed to the raw GPS logger when one
 * exists. It is then dropped if its altitude exceeds 8900, its time is earlier than the last kept
 * fix, or its speed from that fix is above 100. For source 1, fixes must also be more than 2000 ms
 * apart; they update state and publish a LocationEvent. Kept fixes become lastLocation and are
 * reported to the listener. Subclasses register with the LocationManager.
 */
package com.dradatro.android.sensor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dradatro.android.common.util.WorkoutMath;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.sensor.LocationEvent;
import com.dradatro.android.rawgps.RawGpsLogger;
import com.dradatro.android.sensor.BaseSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractLocationSensor extends BaseSensor<LocationEvent> implements LocationListener {
    /**
     * Static, so thread numbers run on across all instances.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "EventManager #" + this.count.getAndIncrement());
        }
    };
    /**
     * Each instance has its own unbounded queue, drained only by that instance's executor.
     */
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue();
    protected boolean neverStarted;
    /**
     * One core and one maximum thread over an unbounded queue means a single worker runs the fix
     * tasks strictly in submission order.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MILLISECONDS, queue, threadFactory);
    /**
     * Starting at -1 lets the first source-1 fix pass, since any fix time above 1999 ms clears the
     * 2000 ms gap test.
     */
    private long lastFixTime = -1;
    private Location lastLocation;
    protected LocationManager locationManager;
    private Long pendingTimestamp;

    @Override
    public void onLocationChanged(final int source, final Location location) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Wall-clock time of handling, used for logging and for the event and
                    // listener; the fix's own time is used only for the filters.
                    long timestamp = System.currentTimeMillis();
                    RawGpsLogger rawGpsLogger = RawGpsLogger.getInstance(null);
                    if (rawGpsLogger != null) {
                        rawGpsLogger.logLocation(location, timestamp);
                    }
                    // fixes with implausible altitude, a time jump back or a speed above 100 are dropped
                    if (!(location.getAltitude() > 8900.0d)) {
                        if (AbstractLocationSensor.this.lastLocation != null) {
                            // Distance is truncated to a long for the speed check, and timeDiff
                            // comes from the fixes' own times, not from when they were received.
                            float distance = location.distanceTo(AbstractLocationSensor.this.lastLocation);
                            long timeDiff = location.getTime() - AbstractLocationSensor.this.lastLocation.getTime();
                            if (timeDiff < 0 || WorkoutMath.speedMs((long) distance, timeDiff) > 100.0f) {
                                return;
                            }
                        }
                        switch (source) {
                            case 1:
                                // With lastFixTime 10000, a fix at 11500 fails 12000 < 11500 and
                                // is dropped without becoming lastLocation, while a fix at 12500
                                // is kept.
                                if (AbstractLocationSensor.this.lastFixTime + 2000 < location.getTime()) {
                                    AbstractLocationSensor.this.lastFixTime = location.getTime();
                                    AbstractLocationSensor.this.updateState(AbstractLocationSensor.this.accuracyOf(Float.valueOf(location.getAccuracy())), location.getAccuracy());
                                    LocationData data = new LocationData(timestamp, location, AbstractLocationSensor.this.provider);
                                    AbstractLocationSensor.this.set(new LocationEvent(AbstractLocationSensor.this.getProvider(), data));
                                    break;
                                }
                                return;
                            // Other source values publish no event but still become lastLocation
                            // and notify the listener.
                            default:
                                break;
                        }
                        AbstractLocationSensor.this.lastLocation = location;
                        if (AbstractLocationSensor.this.listener != null) {
                            AbstractLocationSensor.this.listener.onLocationUpdate(AbstractLocationSensor.this, timestamp);
                        }
                    }
                } catch (Throwable e) {
                    Logger2.warn(AbstractLocationSensor.this.logTag, "unexpected position problem", e);
                }
            }
        });
    }

    public AbstractLocationSensor(Context context, SensorProvider hardwareProvider) {
        super(SensorType.LOCATION, hardwareProvider, StartTrigger.APPLICATION_START, LocationEvent.class);
        initLocationManager(context);
    }

    private void initLocationManager(Context context) {
        // "location" is the value of Context.LOCATION_SERVICE.
        this.locationManager = (LocationManager) context.getSystemService("location");
        this.neverStarted = true;
        this.pendingTimestamp = null;
    }

    @Override
    public void start() {
        if (this.neverStarted) {
            // neverStarted is cleared on start and never set back to true by stop().
            // NetworkLocationSensor uses false to detect a restart.
            this.neverStarted = false;
        }
        this.pendingTimestamp = null;
        Logger2.debug(this.logTag, "LocationSensor connected " + getProvider().toString());
    }

    @Override
    public void stop() {
        // Only clears running; removing the platform registration is left to subclasses.
        this.running = false;
        Logger2.debug(this.logTag, "LocationSensor disconnected " + getProvider().toString());
    }

    @Override
    public List<Integer> getSupportedIntervals() {
        // A single interval of 0 is offered.
        List<Integer> sensorIntervals = new ArrayList();
        sensorIntervals.add(Integer.valueOf(0));
        return sensorIntervals;
    }

    @Override
    public int getMaxAge() {
        return 60000;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
