/*
 * Holds one heart-rate reading: heart rate, battery status, RR interval and optional raw value
 * strings, with the timestamp and provider kept by SensorData.
 */
package com.dradatro.android.sensor.heartrate.data;

import com.dradatro.android.data.SensorData;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;

public class HeartRateData extends SensorData {
    protected int batteryStatus;
    protected int heartRate;
    protected int rrInterval;
    protected String[] rawValues;

    /**
     * Leaves the three readings at 0, rawValues null and the SensorData fields at that class's
     * defaults.
     */
    public HeartRateData() {
        this.heartRate = 0;
        this.batteryStatus = 0;
        this.rrInterval = 0;
    }

    public HeartRateData(int batteryStatus, int heartRate, int rrInterval, long timestamp, SensorProvider sensorProvider) {
        // The single timestamp is passed for both time arguments of SensorData.
        super(timestamp, timestamp, sensorProvider);
        this.batteryStatus = batteryStatus;
        this.heartRate = heartRate;
        this.rrInterval = rrInterval;
    }

    public HeartRateData(int batteryStatus, int heartRate, int rrInterval, long timestamp, SensorProvider sensorProvider, String[] rawValues) {
        this(batteryStatus, heartRate, rrInterval, timestamp, sensorProvider);
        this.rawValues = rawValues;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public HeartRateData copy() {
        // The copy refers to the same rawValues array as the original.
        return new HeartRateData(this.batteryStatus, this.heartRate, this.rrInterval, getTimestamp(), getSourceType(), this.rawValues);
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    @Override
    public String toString() {
        return "Heart rate: " + this.heartRate + ", Battery status: " + this.batteryStatus + ", RR: " + this.rrInterval;
    }
}
