package com.dradatro.android.pedometer.helper;

import android.content.Context;

import com.dradatro.android.pedometer.pro.R;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class PedometerFormatter {

	/**
	 * Encodes a byte[] to a String.
	 * 
	 * @param bytes - an array of bytes.
	 * @return the encoded String representing the given byte[], or an empty String for no input.
	 */
	public static String encodeToString(final byte[] bytes) {
		String encodedToString = "";

		// Null or empty input returns "" without calling the codec.
		if (bytes != null && bytes.length != 0) {
			encodedToString = ByteCodec.encode(bytes, 0, bytes.length);
		}
		return encodedToString;
	}

	/**
	 * Decodes encoded bytes back to a byte[].
	 * 
	 * @param encodedBytes - the encoded bytes that get decoded to a byte[].
	 * @return the decoded byte array.
	 * @throws IOException
	 */
	public static byte[] decodeBytes(final byte[] encodedBytes) throws IOException {
		byte[] decodedBytes = new byte[0];
		// Null or empty input returns an empty array without calling the codec.
		if (encodedBytes != null && encodedBytes.length != 0) {
			decodedBytes = ByteCodec.decode(encodedBytes);
		}
		return decodedBytes;
	}

	/**
	 * this method formats a duration given in milliseconds
	 * to a string containing hours, minutes and seconds
	 * 
	 * @param millis
	 *    - milliseconds to be formatted
	 * @return string containing hour, minute and second information
	 */
	public static String formatDuration(final Context context, final int millis) {
		// Sub-second parts are dropped. Example: 3725000 ms gives hours 1, minutes 02, seconds 5.
		int seconds = millis / 1000;
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		int secs = seconds % 60;

		String time = "";
		if (seconds < 60) {
			// Unit words are joined into the format pattern, so a translated unit containing %
			// would break formatting.
			time = String.format("%1d " + context.getString(R.string.seconds), secs);
		} else if (seconds < 3600) {
			time = String.format("%02d " + context.getString(R.string.minutes) + " %1d " + context.getString(R.string.seconds), minutes, secs);
		} else {
			time = String.format("%02d " + context.getString(R.string.hours) + " %02d " + context.getString(R.string.minutes) + " %1d " + context.getString(R.string.seconds), hours, minutes, secs);
		}
		return time;
	}

	/**
	 * Formats the given timestamp as a readable {@link String} starttime of a session.
	 * 
	 * @param timestamp
	 *            - as epoch milliseconds
	 * @return {@link String} of a date in the format: dd.MM.yy HH:mm
	 */
	public static String formatStartTime(final long timestamp) {

		// Uses the default locale and time zone. A fresh formatter per call avoids sharing a
		// SimpleDateFormat across threads.
		return new SimpleDateFormat("dd.MM.yy HH:mm").format(timestamp);
	}

}
