/*
 * Turns a millisecond value into pace or duration text. formatValue converts args[0] to a per-mile
 * value when args[1] is false and passes it to getDurationText with the format name from args[2];
 * formatDiffValue adds a sign to the same text. The three patterns are used with String.format and
 * positional arguments.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import com.dradatro.android.common.util.logging.Logger2;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class PACEFORMAT extends Converter<CharSequence> {

    /**
     * Minutes are unpadded so a value above 99 prints in full, followed by the separator and
     * two-digit seconds.
     */
    public static final String MMMSS = "%1$d%2$s%3$02d";
    public static final String MMSS = "%1$02d%2$s%3$02d";
    /**
     * Positional indices reorder the arguments, passed as hours, minutes, separator, seconds,
     * separator, into hours, minutes and seconds.
     */
    public static final String HHMMSS = "%1$02d%3$s%2$02d%5$s%4$02d";

    public PACEFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {
        return formatValue(args);
    }

    public static CharSequence formatValue(Object... args) {
        Float duration = 0.0f;
        try {
            if (args[0] instanceof Long) {
                duration += (Long) args[0];
            } else {
                duration += ((Number) args[0]).floatValue();
            }
            // Multiplying by 1.609344 when args[1] is false turns a per-kilometre time into a
            // per-mile one.
            duration = ((Boolean)(args[1])) ? duration : duration * 1.609344f;
        } catch (Exception e) {
            // After an exception the value built so far is still formatted, 0 if reading args[0]
            // failed.
            Logger2.error("fitapp.pedometer", "paceFormat, ex", e);
        }

        return getDurationText(duration, (String)args[2]);
    }

    public static CharSequence formatDiffValue(Object... args) {

        Float duration = 0.0f;
        try {
            if (args[0] instanceof Long) {
                duration += (Long) args[0];
            } else {
                duration += (Float) args[0];
            }

        } catch (Exception e) {
            Logger2.info("fitapp", "" + e.toString());
        }
        // The sign comes only from this prefix, since getDurationText prints absolute values; zero
        // gets "-".
        return (duration > 0) ? ("+" + formatValue(args)) : ("-" + formatValue(args));
    }

    private static String getDurationText(Float duration, String format){

        Float seconds = (float)(duration.floatValue()/1000f);

        // For example 330000 gives 330 seconds: 0 hours, 5 minutes and 30 seconds, printed as
        // "05:30" in "mm:ss".
        int hours = (int)(seconds/3600);
        int min = (int)((seconds/60)%60);
        int sec= (int)((seconds)%60);

        String result = null;

        // A format other than "hh:mm:ss" or "mm:ss" returns null.
        if(format.equalsIgnoreCase("hh:mm:ss")) {

            result = String.format(HHMMSS, Math.abs((int)hours), Math.abs((int)min), ":", Math.abs((int)sec), ":");
        } else if(format.equalsIgnoreCase("mm:ss")) {

            if(hours == 0) {
                result = String.format(MMSS, Math.abs((int)min), ":", Math.abs((int)sec));
            } else {
                // Above an hour the minutes absorb the hours, so 3725000 gives "62:05", capped at
                // 999 minutes.
                result = String.format(MMMSS, Math.min(999, Math.abs(hours * 60 + (int)min)), ":", Math.abs((int)sec));
            }

        } else if(format.equalsIgnoreCase("long")) {

        }

        return result;
    }

}
