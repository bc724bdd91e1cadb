package com.dradatro.android.data;

import android.location.Location;

import com.dradatro.android.sensor.BaseSensor.SensorProvider;

/**
 * A location fix with the time it was received.
 */
public class LocationData extends SensorData {
	private Location location;

	public LocationData(long timestamp, Location location, SensorProvider sourceType) {
		super(timestamp, timestamp, sourceType);
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * A copy with its own Location, so filters may change it without touching this one.
	 */
	public LocationData getClone() {
		return new LocationData(getTimestamp(), new Location(location), getSourceType());
	}

	/**
	 * Equal when received at the same time with the same position and fix time.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LocationData) || getTimestamp() != ((LocationData) o).getTimestamp())
			return false;
		Location other = ((LocationData) o).location;
		if (location == null || other == null)
			return location == other;
		return location.getLatitude() == other.getLatitude() && location.getLongitude() == other.getLongitude()
				&& location.getTime() == other.getTime();
	}

	@Override
	public int hashCode() {
		return (int) (getTimestamp() ^ (getTimestamp() >>> 32));
	}
}
