/*
 * Turns a duration or a time of day into text, using the first argument as the value and the
 * second as a format key. The key "time" formats a Calendar as the locale's short time. Otherwise
 * the value is reduced to milliseconds and passed to getDurationText. That method splits it into
 * hours, minutes and seconds and fills one of the positional patterns.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import gueei.binding.Converter;
import gueei.binding.IObservable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TIMEFORMAT extends Converter<CharSequence> {

    /**
     * Keys are compared ignoring case, so "HH:MM" selects the same branch as "hh:mm".
     */
    public static final String MMSS_PARAM = "mm:ss";
    public static final String HHMM_PARAM = "hh:mm";
    public static final String HHhMM_PARAM = "HHhMM";
    public static final String HHMMSS_PARAM = "hh:mm:ss";
    public static final String HHHMMSSV_PARAM = "hh:mm:ssV";
    public static final String TIME_PARAM = "time";

    /**
     * Positional indexes follow the call's argument order: 1 is hours, 2 is minutes, 3 and 5 are
     * separators and 4 is seconds.
     */
    public static final String HHMMSS = "%1$02d%3$s%2$02d%5$s%4$02d";
    public static final String HHMM = "%1$02d%2$s%3$02d";
    public static final String MMSS = "%1$02d%2$s%3$02d";
    /**
     * Only the seconds are zero-padded, so minute counts above 99 print in full.
     */
    public static final String MMMSS = "%1$d%2$s%3$02d";
    public static final Long DAY_IN_MILLIES = 86400000L;

    public static java.text.SimpleDateFormat format = new java.text.SimpleDateFormat();

    public TIMEFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {
        return formatValue(args);
    }

    public static CharSequence formatValue(Object... args) {

        Long milliesToParse = null;
        CharSequence value = "";

        // A null value returns an empty string.
        if (args[0] != null) {
            // The second argument must be a String, and the "time" key needs a Calendar as the
            // first argument.
            if (((String) args[1]).equalsIgnoreCase(TIME_PARAM)) {
                Calendar calendar = (Calendar) args[0];
                return SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(calendar.getTime());
            }

            if (args[0] instanceof Long) {
                milliesToParse = (Long) args[0];
            } else if (args[0] instanceof Integer) {
                milliesToParse = ((Integer) args[0]).longValue();
            } else if (args[0] instanceof Float) {
                // A Float is truncated toward zero, dropping fractional milliseconds.
                milliesToParse = ((Float) args[0]).longValue();
            } else if (args[0] instanceof Calendar) {
                Calendar calendar = (Calendar) args[0];
                // Only the clock time counts and the date is ignored, so 14:05:30 becomes
                // 50,730,000 ms.
                milliesToParse = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000L) + (calendar.get(Calendar.MINUTE) * 60 * 1000) + (calendar.get(Calendar.SECOND) * 1000);
            }

            // Values of any other type leave the result empty.
            if (milliesToParse != null) {
                value = getDurationText(milliesToParse, (String) args[1]);
            }

        }

        return value;
    }

    private static String getDurationText(Long milliesToParse, String format) {
        // Integer division drops leftover milliseconds: 3,725,500 ms gives 3725 s, so h=1, m=2,
        // s=5.
        Long sec = milliesToParse / 1000;

        long h = sec / 3600;
        long m = ((sec / 60) % 60);
        long s = (sec % 60);

        String finalTimeFormat = null;

        if (format.equalsIgnoreCase(HHMMSS_PARAM)) {
            // With the example above this gives "01:02:05".
            finalTimeFormat = String.format(HHMMSS, h, m, ":", s, ":");
        } else if (format.equalsIgnoreCase(MMSS_PARAM)) {
            // Under an hour, minutes are padded to two digits. Otherwise hours fold into minutes:
            // 3725 s becomes "62:05".
            if (h == 0) {
                finalTimeFormat = String.format(MMSS, m, ":", s);
            } else {
                finalTimeFormat = String.format(MMMSS, m + (h * 60), ":", s);
            }
        } else if (format.equalsIgnoreCase(HHMM_PARAM)) {
            finalTimeFormat = String.format(HHMM, h, ":", m);
        } else if (format.equalsIgnoreCase(HHhMM_PARAM)) {
            // Same pattern with "h" as the separator, for example "01h02".
            finalTimeFormat = String.format(HHMM, h, "h", m);
        } else if (format.equalsIgnoreCase(HHHMMSSV_PARAM)) {

            // Seconds are kept up to 99 hours; beyond that only hours and minutes are shown, as in
            // "120:30".
            if (h <= 99) {
                finalTimeFormat = String.format(HHMMSS, h, m, ":", s, ":");
            } else {
                finalTimeFormat = String.format(HHMM, h, ":", m);
            }
        } else if (format.equalsIgnoreCase("long")) {

        }

        // Any key not matched above leaves this null.
        return finalTimeFormat;
    }
}
