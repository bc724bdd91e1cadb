/*
 * Corrects and publishes altitude samples from two providers. GPS samples are shifted by the
 * average of the last three recorded deltas between GPS and online altitude, and online samples
 * are the ones that record those deltas. The base class's bestProvider decides what gets
 * published. While the online source is best, GPS samples are only buffered in pendingData and
 * online samples are corrected and fired. Once GPS is best, the buffered samples are flushed as
 * one list event before the current GPS sample is fired. Each handler returns the timestamp of the
 * newest value it passed on, or lastTimestamp when nothing was published.
 */
package com.dradatro.android.sensor.altitude;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.events.sensor.AltitudeEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;
import com.dradatro.android.sensor.SensorEventHandler;

import java.util.ArrayList;
import java.util.List;

public class AltitudeSensor extends SensorEventHandler {
    private AltitudeData lastData;
    // ring buffer of the last three deltas between gps and online altitude
    private int[] altitudeDeltas = new int[3];
    /**
     * Index of the next slot of altitudeDeltas to overwrite; it cycles 0, 1, 2, 0.
     */
    private int deltaIndex;
    /**
     * GPS samples held back while the online provider is best, capped at 60; an entry is removed
     * once an equal online sample is corrected.
     */
    private List<AltitudeData> pendingData = new ArrayList<>();

    protected AltitudeSensor() {
        super(null, null);
    }

    @Override
    protected long processEvent(SensorEvent sensorEvent, SensorProvider provider, SensorType sensorType) {
        return onAltitudeReceived((AltitudeEvent) sensorEvent, provider, sensorType);
    }

    /**
     * Providers other than the two altitude ones are not handled and yield -1.
     */
    protected long onAltitudeReceived(AltitudeEvent event, SensorProvider provider, SensorType sensorType) {
        switch (provider) {
            case ALTITUDE_GPS:
                return handleGpsAltitude(event, provider, sensorType);
            case ALTITUDE_ONLINE:
                return handleOnlineAltitude(event, provider, sensorType);
            default:
                return -1;
        }
    }

    private long handleGpsAltitude(AltitudeEvent event, SensorProvider provider, SensorType sensorType) {
        AltitudeData data = event.getSensorData();
        int altitude = data.getAltitude();
        // The sample is corrected in place before any buffering, so buffered entries are already
        // shifted; for example, GPS 520 with deltas {12, 0, 18} averages (12+18)/2 = 15 and
        // becomes 505.
        data.setAltitude(altitude - getAverageDelta());
        Logger2.verbose("altitude", "original gps value: " + altitude + " corrected value: " + data.getAltitude() + " delta: " + getAverageDelta());
        // Returned unchanged when the sample is only buffered or bestProvider is neither altitude
        // provider.
        long timestamp = this.lastTimestamp;
        switch (bestProvider) {
            case ALTITUDE_ONLINE:
                // keep at most 60 gps values while the online source is active
                if (pendingData.size() == 60) {
                    // Dropping index 0 discards the oldest buffered sample, so the newest 60 are
                    // kept.
                    pendingData.remove(0);
                }
                pendingData.add(data);
                return timestamp;
            case ALTITUDE_GPS:
                // Only entries strictly newer than the running timestamp are processed, and each
                // one accepted advances it; with lastTimestamp 100 and buffered times 90, 110,
                // 105, 120, only 110 and 120 are sent.
                if (pendingData != null && pendingData.size() > 0) {
                    List list = new ArrayList();
                    for (AltitudeData d : pendingData) {
                        if (timestamp < d.getTimestamp()) {
                            list.add(process(d));
                            timestamp = d.getTimestamp();
                        }
                    }
                    pendingData.clear();
                    // The whole backlog goes out as one list event under ALTITUDE_GPS, ahead of
                    // the current sample fired below.
                    EventManager.getInstance().fireAsync(new ProcessedSensorEvent(SensorProvider.ALTITUDE_GPS, SensorType.ALTITUDE, list, Integer.valueOf(3), true));
                }
                AltitudeData processedData = (AltitudeData) process(data);
                EventManager.getInstance().fireAsync(new ProcessedSensorEvent<>(provider, sensorType, processedData, Integer.valueOf(3), true));
                return processedData.getTimestamp();
        }
        return timestamp;
    }

    /**
     * Online samples are published only while the online provider is best; otherwise they are
     * ignored and lastTimestamp is returned. For a bulk event, the timestamp of the last corrected
     * element is returned and that element becomes lastData.
     */
    private long handleOnlineAltitude(AltitudeEvent event, SensorProvider provider, SensorType sensorType) {
        long timestamp = this.lastTimestamp;
        Logger2.info("dradatro", "onOnlineAltitudeReceived, currentSource: " + bestProvider);
        switch (bestProvider) {
            case ALTITUDE_ONLINE:
                if (event.isBulkEvent()) {
                    List<AltitudeData> list = new ArrayList();
                    for (AltitudeData data : event.getBulkSensorData()) {
                        AltitudeData corrected = correctAltitude(data);
                        timestamp = corrected.getTimestamp();
                        list.add(corrected);
                        this.lastData = corrected;
                    }
                    EventManager.getInstance().fireAsync(new ProcessedSensorEvent(event, list, true));
                    break;
                }
                AltitudeData altitudeData = correctAltitude(event.getSensorData());
                timestamp = altitudeData.getTimestamp();
                EventManager.getInstance().fireAsync(new ProcessedSensorEvent<>(provider, sensorType, altitudeData, Integer.valueOf(3), true));
                this.lastData = altitudeData;
                break;
        }
        return timestamp;
    }

    /**
     * The GPS altitude is rebuilt as the sample's altitude plus its altitudeDelta, and the delta
     * enters the ring only when that sum is positive; for example, altitude 480 with delta 25
     * gives 505, so 25 is recorded.
     */
    private AltitudeData correctAltitude(AltitudeData data) {
        int gpsAltitude = data.getAltitude() + data.getAltitudeDelta();
        if (gpsAltitude > 0) {
            addDelta(data.getAltitudeDelta());
        }
        this.pendingData.remove(data);
        Logger2.verbose("altitude", "gps altitude: " + gpsAltitude + " corrected altitude: " + data.getAltitude() + " avgDelta: " + getAverageDelta());
        return (AltitudeData) process(data);
    }

    /**
     * Zero slots count as empty, so a recorded delta of exactly 0 never affects the mean, and
     * integer division truncates: {10, -3, 0} gives 7/2 = 3.
     */
    private int getAverageDelta() {
        int sum = 0;
        int count = 0;
        for (int i = 0; i < 3; i++) {
            if (this.altitudeDeltas[i] != 0) {
                sum += this.altitudeDeltas[i];
                count++;
            }
        }
        return count > 0 ? sum / count : 0;
    }

    /**
     * Overwrites the slot at deltaIndex, then advances the index and wraps it after 2, so only the
     * last three deltas survive.
     */
    private void addDelta(int delta) {
        this.altitudeDeltas[this.deltaIndex] = delta;
        if (this.deltaIndex == 2) {
            this.deltaIndex = 0;
        } else {
            this.deltaIndex++;
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (!this.forceSend) {
            resetAltitudeDeltas();
        }
    }

    /**
     * Empties the delta ring, the GPS buffer and the ring index together, so correction restarts
     * at 0.
     */
    public void resetAltitudeDeltas() {
        for (int i = 0; i < this.altitudeDeltas.length; i++) {
            this.altitudeDeltas[i] = 0;
        }
        this.pendingData.clear();
        this.deltaIndex = 0;
    }

    /**
     * There is nothing to register here; samples arrive only through processEvent.
     */
    @Override
    public void startListening() {
    }

    @Override
    public void stopListening() {
    }

    @Override
    public List<SensorProvider> getSupportedProviders() {
        List<SensorProvider> sensorProviders = new ArrayList();
        sensorProviders.add(SensorProvider.ALTITUDE_GPS);
        sensorProviders.add(SensorProvider.ALTITUDE_ONLINE);
        return sensorProviders;
    }
}
