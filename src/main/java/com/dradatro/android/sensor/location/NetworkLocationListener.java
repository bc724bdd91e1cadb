package com.dradatro.android.sensor.location;

import android.location.Location;
import android.os.Bundle;

/**
 * Hands the platform's network fixes to the sensor as source 1, the source that is published.
 */
public class NetworkLocationListener implements android.location.LocationListener {
	private final NetworkLocationSensor sensor;

	public NetworkLocationListener(NetworkLocationSensor sensor) {
		this.sensor = sensor;
	}

	@Override
	public void onLocationChanged(Location location) {
		sensor.onLocationChanged(1, location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
