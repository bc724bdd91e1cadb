/*
 * Converts between Calendar values and their stored text through the generic StringCodec
 * interface, using the date format supplied by DatePreference in both directions so that text
 * written by format can be read back by parse. The untyped format and parse calls delegate to the
 * typed formatCalendar and parseCalendar.
 */
package com.dradatro.android.common.util;

import com.dradatro.android.common.util.preference.DatePreference;

import java.text.ParseException;
import java.util.Calendar;

public class CalendarConverter implements StringCodec {

	@Override
	public String format(Object value) {
		// The cast means any value that is not a Calendar fails with a ClassCastException.
		return formatCalendar((Calendar) value);
	};

	@Override
	public Object parse(String record) {
		return parseCalendar(record);
	};

	/**
	 * Text the date format cannot parse does not throw; it yields
	 * DatePreference.getDefaultCalendar() instead of the current time.
	 */
	public Calendar parseCalendar(String value) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(DatePreference.getDateFormat().parse(value));
		} catch (ParseException e) {
			calendar = DatePreference.getDefaultCalendar();
		}
		return calendar;
	}
	
	public String formatCalendar(Calendar calendar) {
		return DatePreference.getDateFormat().format(calendar.getTime());
	}

}
