/*
 * Callback interface through which sensors report new values and location fixes.
 */
package com.dradatro.android.sensor;

public interface SensorListener {

    void onSensorValueReceived(BaseSensor<?> sensor);

    void onLocationUpdate(BaseSensor<?> sensor, long timestamp);
}
