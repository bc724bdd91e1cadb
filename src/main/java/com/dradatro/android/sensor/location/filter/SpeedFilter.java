/*
 * Drops location fixes that are not accurate enough, repeated, out of order, or that imply a speed
 * or acceleration above the limits when compared with the last accepted fix. Only an accepted fix
 * updates lastData and lastSpeed, so every check runs against the previous accepted fix rather
 * than the previous input. A dismissed fix yields null.
 */
package com.dradatro.android.sensor.location.filter;

import android.location.Location;
import android.util.Log;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.WorkoutMath;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.sensor.SensorDataProcessor;

/*
 * Dismisses positions that imply an implausible speed or acceleration.
 */
public class SpeedFilter extends SensorDataProcessor<LocationData> {

	private LocationData lastData;
	private float maxSpeed;
	private float maxAcceleration;
	private float lastSpeed = Float.NaN;

	@Override
	public LocationData filter(LocationData locationData) {
		LocationData acceptedData = null;
		if (locationData != null && locationData.getLocation() != null) {

			// check if the accuracy is good enough
			Location location = locationData.getLocation();
			if (location.getAccuracy() < ApplicationStatus.getInstance().getProjectConfiguration().getMaxValidGpsAccuracy()) {

				if (this.lastData != null) {
					// Equal data or a timestamp not later than the last accepted one is dropped,
					// which also makes the time difference below positive.
					if (this.lastData.equals(locationData) || this.lastData.getLocation().getTime() >= location.getTime()) {
						return null;
					}
					float diff = locationData.getLocation().distanceTo(this.lastData.getLocation());
					long time = location.getTime() - this.lastData.getLocation().getTime();
					// The distance is truncated to whole metres before conversion.
					float speed = WorkoutMath.speedKmh((long) diff, time);
					Log.w(this.logTag, "calculated speed = " + speed + ", valid speed = " + maxSpeed + " distance = " + diff + " duration =" + time);

					if (speed > this.maxSpeed) {
						Log.w(this.logTag, "Position dismissed - to fast for current sport type");
						// there is actually something strange with the position, hold it back
						return null;
					}

					// The second accepted fix skips this check, since lastSpeed is still NaN until
					// a speed has been computed.
					if (!Float.isNaN(lastSpeed) && !isAccelerationAllowed(speed, lastSpeed, time)) {
						Log.w(this.logTag, "Position dismissed - to much acceleration");
						return null;
					}

					lastSpeed = speed;
					Log.w(this.logTag, "Position valid - works for current sport type");
				}

				// A clone is stored so later changes to the caller's object do not move the
				// reference point.
				this.lastData = locationData.getClone();
				acceptedData = locationData;
			}
		}
		return acceptedData;
	}

	@Override
	public void configure(boolean enabled, boolean reset) {
		if (!enabled) {
			// forget the last position when disabled
			this.lastData = null;
		}
	}

	/**
	 * Estimates, if a vehicle can be accelerated from currentSpeed to newSpeed in timeMs ms.
	 */
	private boolean isAccelerationAllowed(final float newSpeed, final float currentSpeed, final long timeMs) {
		// The km/h difference becomes m/s and is divided by seconds: 10 to 28 km/h over 2000 ms
		// gives 5 / 2 = 2.5 m/s². A NaN result fails the comparison below and counts as allowed.
		float accelerationMsq = (newSpeed - currentSpeed) / 3.6f / (timeMs / 1000.0f);
		Log.w(this.logTag, "Acceleration = " + accelerationMsq + " allowed = " + maxAcceleration);

		return !(Math.abs(accelerationMsq) > maxAcceleration);
	}
}
