package com.dradatro.android.common.util.preference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Storage format of date settings (CalendarConverter).
 */
public class DatePreference {

    public static DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /** The value of a date setting that holds nothing readable: now. */
    public static Calendar getDefaultCalendar() {
        return Calendar.getInstance();
    }
}
