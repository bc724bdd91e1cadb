package com.dradatro.android.data;

/**
 * A speed value, carried by SpeedEvent.
 */
public class SpeedData extends SensorData {
}
