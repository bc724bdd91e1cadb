package com.dradatro.android.common.util;

import java.text.SimpleDateFormat;

public class DateUtil {
	/**
	 * Format(Object) takes the long boxed as a Number. Uses the default locale and time zone.
	 */
	public static String formatDate(long timestamp) {
		return new SimpleDateFormat("dd.MM.yyyy").format(timestamp);
	}

	/**
	 * Returns true if the given string is null or 0-length.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
