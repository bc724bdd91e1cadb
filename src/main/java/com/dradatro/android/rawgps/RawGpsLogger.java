package com.dradatro.android.rawgps;

import android.content.Context;
import android.location.Location;

import com.dradatro.android.common.util.logging.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends every raw fix to the file rawgps.csv in the app's files directory. It exists only once
 * getInstance was given a context; until then getInstance returns null and nothing is logged.
 */
public class RawGpsLogger {
	private static RawGpsLogger instance;

	private final File file;

	private RawGpsLogger(Context context) {
		this.file = new File(context.getFilesDir(), "rawgps.csv");
	}

	public static synchronized RawGpsLogger getInstance(Context context) {
		if (instance == null && context != null)
			instance = new RawGpsLogger(context.getApplicationContext());
		return instance;
	}

	/**
	 * One line per fix: receipt time, fix time, provider, latitude, longitude, altitude, accuracy,
	 * speed.
	 */
	public synchronized void logLocation(Location location, long timestamp) {
		try {
			FileWriter writer = new FileWriter(file, true);
			try {
				writer.write(timestamp + ";" + location.getTime() + ";" + location.getProvider() + ";" + location.getLatitude() + ";"
						+ location.getLongitude() + ";" + location.getAltitude() + ";" + location.getAccuracy() + ";"
						+ location.getSpeed() + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Logger2.error("RawGpsLogger", "could not log location", e);
		}
	}
}
