/*
 * Smooths a stream of GPS fixes: filter hands each fix, when enabled, to filterLocation, which
 * keeps a 10 s window of reported speeds and up to three recent fast fixes. A fix slower than the
 * clamped average speed is projected onto the line through those fast fixes. A fix that barely
 * moved or is slow is frozen at the previous output position. resetState, called by the
 * constructor and by configure, clears this shared state.
 */
package com.dradatro.android.sensor.location.filter;

import android.location.Location;

import com.dradatro.android.data.LocationData;
import com.dradatro.android.sensor.SensorDataProcessor;

import gueei.binding.observables.BooleanObservable;

import java.util.List;
import java.util.Vector;

public class CdfLocationFilter extends SensorDataProcessor<LocationData> {

	/**
	 * Reported speed and timestamp of one fix, kept in samples for the rolling average.
	 */
	private class Sample {
		private final double speed;
		private final long time;

		public Sample(double speed, long time) {
			this.speed = speed;
			this.time = time;
		}

		public double getSpeed() {
			return speed;
		}

		public long getTime() {
			return time;
		}
	}


	private static double degToRad = Math.PI / 180.0;

	private final BooleanObservable enabled = new BooleanObservable(true);

	/**
	 * Up to three recent fixes whose speed reached the average; they define the track line that
	 * slower fixes are snapped to.
	 */
	private List<Location> locations;
	private List<Sample> samples;
	private Location lastLocation = null;
	/**
	 * When true, the next fast fix empties locations first, so after a projection the line is
	 * rebuilt from fresh fixes.
	 */
	private boolean clearPending = true;
	private int lockCount = 0;
	private int stableCount = 0;
	private int holdCount = 0;
	/**
	 * When true, the next call returns the caller's unmodified input while still updating state;
	 * set at construction and by configure on disable or reset.
	 */
	private boolean skipFirst;

	public CdfLocationFilter() {
		super();
		resetState();
		skipFirst = true;
	}

	private void resetState() {
		locations = new Vector<Location>();
		samples = new Vector<Sample>();
		lockCount = 0;
		stableCount = 0;
		holdCount = 0;
		clearPending = true;
		lastLocation = null;
	}

	// projects longitude (x) and latitude (y) onto a plane in metres
	private PlanarPoint toPlanar(double x, double y, PlanarPoint planarPoint) {
		if (planarPoint == null) {
			planarPoint = new PlanarPoint();
		}

		double lat = y;
		// Clamping to ±85 degrees keeps the cosine used for longitude away from zero near the
		// poles.
		if (Math.abs(lat) > 85) {
			if (lat < 0) {
				lat = -85;
			} else {
				lat = 85;
			}
		}

		planarPoint.setY(lat * 111226.29991434248);
		planarPoint.setX(x * 111226.29991434248 * Math.cos(lat * degToRad));
		return planarPoint;
	}

	// inverse of toPlanar: converts plane coordinates in metres back to latitude and longitude
	private void toLocation(double x, double y, Location location) {
		location.setLatitude(y * 8.99067936962857E-6);
		location.setLongitude(x * 8.99067936962857E-6 / Math.cos(location.getLatitude() * degToRad));
	}

	private Location filterLocation(Location loc) {
		Location ret = null;
		if ((locations != null) && (samples != null) && (loc != null)) {
			Location newLoc = new Location(loc);
			Location replaceLocation = null;
			samples.add(new Sample(newLoc.getSpeed(), newLoc.getTime()));
			// Drops samples more than 10000 ms older than the current fix; the new sample has age
			// 0 and always stays, so the division below never sees an empty list.
			while (!samples.isEmpty() && newLoc.getTime() - samples.get(0).getTime() > 10000L) {
				samples.remove(0);
			}
			double avgSpeed = 0;
			for (Sample sample : samples) {
				avgSpeed += sample.getSpeed();
			}
			avgSpeed /= samples.size();
			// The average is clamped into [minSpeed, maxSpeed]; samples 0.2 and 0.4 average 0.3,
			// which is raised to about 0.8.
			double minSpeed = 0.80000001192092896;
			double maxSpeed = 6;
			if (avgSpeed > maxSpeed) {
				avgSpeed = maxSpeed;
			} else if (avgSpeed < minSpeed) {
				avgSpeed = minSpeed;
			}

			if (newLoc.getSpeed() >= avgSpeed) {
				if (clearPending) {
					locations.clear();
				}
				clearPending = false;
				locations.add(newLoc);
				while (locations.size() > 3) {
					locations.remove(0);
				}
			} else if (!locations.isEmpty()) {
				int locationCount = locations.size();
				double sumX = 0;
				double sumY = 0;
				double sumDX = 0;
				double sumDY = 0;
				PlanarPoint lastPlanar = null;
				for (Location location : locations) {
					PlanarPoint planar = toPlanar(location.getLongitude(), location.getLatitude(), null);
					sumX = sumX + planar.getX();
					sumY = sumY + planar.getY();
					if (lastPlanar != null) {
						sumDX += (planar.getX() - lastPlanar.getX());
						sumDY += (planar.getY() - lastPlanar.getY());
					}

					lastPlanar = planar;
				}
				// The summed step vector is normalised and the current point is projected onto the
				// line through the fixes' centroid. E.g. planar (0,0), (10,0), (20,0) give
				// direction (1,0) and centroid (10,0); a fix at (25,3) gets A = 15 and lands at
				// (25,0). If all fixes coincide, 0 times an infinite hyp is NaN, the direction
				// becomes (0,0) and the fix collapses to the centroid.
				if (locationCount > 1) {
					double hyp = 1.0 / Math.sqrt(sumDX * sumDX + sumDY * sumDY);
					double X = sumDX * hyp;
					double Y = hyp * sumDY;
					double vX = Double.isNaN(X) ? 0 : X;
					double vY = Double.isNaN(Y) ? 0 : Y;
					double ratio = 1.0 / locations.size();
					sumX = sumX * ratio;
					sumY = sumY * ratio;
					PlanarPoint curPos = new PlanarPoint();
					toPlanar(newLoc.getLongitude(), newLoc.getLatitude(), curPos);
					double A = ((curPos.getX() - sumX) * vX) + ((curPos.getY() - sumY) * vY);
					clearPending = true;
					replaceLocation = new Location("CDFFilter");
					toLocation(sumX + (A * vX), sumY + (A * vY), replaceLocation);
				} else if (lastLocation != null) {
					double v_x = Math.sin(locations.get(0).getBearing() * degToRad);
					double v_y = Math.cos(locations.get(0).getBearing() * degToRad);
					newLoc.setBearing(lastLocation.getBearing());
				}

				if (replaceLocation != null) {
					newLoc.setLongitude(replaceLocation.getLongitude());
					newLoc.setLatitude(replaceLocation.getLatitude());
				}
			}

			if (lastLocation != null) {
				PlanarPoint planar = new PlanarPoint();
				toPlanar(newLoc.getLongitude(), newLoc.getLatitude(), planar);
				double newX = planar.getX();
				double newY = planar.getY();
				toPlanar(lastLocation.getLongitude(), lastLocation.getLatitude(), planar);
				double dX = newX - planar.getX();
				double dY = newY - planar.getY();

				// The hold branch runs when the squared move is under 200 (about 14 m), the fix
				// speed is below 1, the average is at its floor, or lockCount is nonzero.
				if (!(dX * dX + dY * dY < 200) && (!(newLoc.getSpeed() < 1)) && (!(avgSpeed <= minSpeed)) && (lockCount == 0)) {
					// After 30 or more held fixes, a moving fix is averaged with the previous
					// output and uses up one of the five hold credits.
					if (stableCount >= 30) {
						newLoc.setBearing((float) ((newLoc.getBearing() + (double) lastLocation.getBearing()) / 2));
						newLoc.setLatitude((newLoc.getLatitude() + lastLocation.getLatitude()) / 2);
						newLoc.setLongitude((newLoc.getLongitude() + lastLocation.getLongitude()) / 2);
						holdCount -= 1;
					}
				} else {
					// A held fix copies every field of the previous output, then gets back its own
					// time and speed so timestamps keep advancing.
					stableCount += 1;
					holdCount = 5;
					long tmpTime = newLoc.getTime();
					float tmpSpeed = newLoc.getSpeed();
					applyLastState(newLoc);
					newLoc.setTime(tmpTime);
					newLoc.setSpeed(tmpSpeed);
					if (lockCount != 0)
						lockCount--;
				}

				// Once five averaged fixes have used up holdCount, stableCount restarts from zero.
				if (holdCount == 0) {
					stableCount = 0;
				}
			}

			// The filtered copy becomes the reference for the next call, even when the raw input
			// is returned.
			lastLocation = newLoc;
			if (skipFirst) {
				skipFirst = false;
				ret = loc;
			} else {
				ret = newLoc;
			}
		}

		return ret;
	}

	@Override
	public LocationData filter(LocationData locationData) {
		LocationData ret = null;
		if ((locationData != null) && (locationData.getLocation() != null)) {
			if (enabled.get()) {
				// The location is replaced by the filtered copy; when disabled the data passes
				// through untouched.
				locationData.setLocation(filterLocation(locationData.getLocation()));
			}
			ret = locationData;
		}
		return ret;
	}

	private void applyLastState(Location location) {
		if (lastLocation != null && location != null) {
			location.setAccuracy(lastLocation.getAccuracy());
			location.setAltitude(lastLocation.getAltitude());
			location.setBearing(lastLocation.getBearing());
			location.setLatitude(lastLocation.getLatitude());
			location.setLongitude(lastLocation.getLongitude());
			location.setSpeed(lastLocation.getSpeed());
			location.setTime(lastLocation.getTime());
		}
	}

	@Override
	public void configure(boolean enabled, boolean reset) {
		// State is reset on every call; skipFirst is raised only when disabling or resetting.
		if (!enabled || reset) {
			skipFirst = true;
		}
		resetState();
	}
}
