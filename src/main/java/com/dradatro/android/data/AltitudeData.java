package com.dradatro.android.data;

/**
 * An altitude in metres; an online altitude also carries its delta to the GPS altitude.
 */
public class AltitudeData extends SensorData {
	private int altitude;
	private int altitudeDelta;

	public int getAltitude() {
		return altitude;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public int getAltitudeDelta() {
		return altitudeDelta;
	}

	/**
	 * Values of the same time are the same reading, whichever source corrected them.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof AltitudeData && getTimestamp() == ((AltitudeData) o).getTimestamp();
	}

	@Override
	public int hashCode() {
		return (int) (getTimestamp() ^ (getTimestamp() >>> 32));
	}
}
