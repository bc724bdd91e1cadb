package com.dradatro.android.util.astro;

import android.location.Location;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sunrise and sunset at a position with the sunrise equation (official zenith 90.833°, which
 * allows for refraction and the sun's radius). Where the sun does not rise or set that day, the
 * times are those of the sun's lowest or highest point.
 */
public class SunCalculator {
	private static final double ZENITH = 90.833;

	private final double latitude;
	private final double longitude;
	private final TimeZone timeZone;

	public SunCalculator(Location location, TimeZone timeZone) {
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.timeZone = timeZone;
	}

	public Calendar getSunrise(Calendar day) {
		return compute(day, true);
	}

	public Calendar getSunset(Calendar day) {
		return compute(day, false);
	}

	private Calendar compute(Calendar day, boolean rising) {
		double lngHour = longitude / 15;
		double t = day.get(Calendar.DAY_OF_YEAR) + ((rising ? 6 : 18) - lngHour) / 24;

		// the sun's mean anomaly and true longitude
		double m = 0.9856 * t - 3.289;
		double l = normalize(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634, 360);

		// right ascension in the same quadrant as l, in hours
		double ra = normalize(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))), 360);
		ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15;

		// declination and local hour angle
		double sinDec = 0.39782 * sin(l);
		double cosDec = Math.cos(Math.asin(sinDec));
		double cosH = (cos(ZENITH) - sinDec * sin(latitude)) / (cosDec * cos(latitude));
		double h = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH))));
		h = (rising ? 360 - h : h) / 15;

		double localMeanTime = h + ra - 0.06571 * t - 6.622;
		double utcHours = localMeanTime - lngHour;
		double localHours = normalize(utcHours + timeZone.getOffset(day.getTimeInMillis()) / 3600000.0, 24);

		Calendar result = Calendar.getInstance(timeZone);
		result.clear();
		result.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		result.add(Calendar.SECOND, (int) Math.round(localHours * 3600));
		return result;
	}

	private static double normalize(double value, double range) {
		double result = value % range;
		return result < 0 ? result + range : result;
	}

	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	private static double cos(double degrees) {
		return Math.cos(Math.toRadians(degrees));
	}
}
