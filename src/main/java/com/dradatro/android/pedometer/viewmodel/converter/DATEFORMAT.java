/*
 * Formats a time value as display text, with the layout chosen by a mode string in args[1].
 * formatValue does the work and is static so it can be called without a binding; calculateValue
 * only forwards to it. A Number in args[0] is read as epoch milliseconds for most modes, a
 * Calendar in args[0] serves only the "birthday" mode, and any other combination returns null.
 * Modes are matched ignoring case.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import gueei.binding.Converter;
import gueei.binding.IObservable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DATEFORMAT extends Converter<CharSequence> {

    public DATEFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {
        return formatValue(args);
    }

    public static CharSequence formatValue(Object... args) throws Exception {

        // Starts with the locale's default pattern and is re-patterned per mode, so each call
        // builds its own instance.
        SimpleDateFormat df = new SimpleDateFormat();

        String mode = ((String)args[1]);

        if(args[0] instanceof Number) {

            Number context = ((Number)args[0]);

            if (context != null) {

                if(mode.equalsIgnoreCase("sessionSummary")) {

                    // In this mode args[0] only selects the branch; the month and year come from
                    // args[2] and args[3].
                    if(args[2] == null || args[3] == null) {
                        return "";
                    }

                    int year =  (Integer)args[3];
                    int month = (Integer)args[2];

                    // The first of the month, so that a day past the month's end cannot roll it over.
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months start at 0, so a month of 3 in args[2] becomes index 2,
                    // March, which prints as its full upper-cased name followed by the four-digit
                    // year.
                    calendar.set(year, month - 1, 1);

                    df.applyPattern("MMMM yyyy");

                    return df.format(calendar.getTime()).toUpperCase();
                } else if(mode.equalsIgnoreCase("sessionDetail")) {

                    Calendar startCalendar = Calendar.getInstance();

                    // The current week and year are read before setTimeInMillis overwrites the
                    // calendar with the session time.
                    int currentWeek = startCalendar.get(Calendar.WEEK_OF_YEAR);
                    int currentYear = startCalendar.get(Calendar.YEAR);

                    startCalendar.setTimeInMillis(context.longValue());

                    // Week and year must both match, so the same week number in an earlier year
                    // falls through to the full date; week boundaries follow the default locale's
                    // first day of the week.
                    boolean isInCurrentWeek = startCalendar.get(Calendar.WEEK_OF_YEAR) == currentWeek && currentYear == startCalendar.get(Calendar.YEAR);

                    if(isInCurrentWeek) {

                        // Within the current week only the weekday name is shown; otherwise the
                        // locale's medium date is used.
                        df.applyPattern("EEEE");

                        return df.format(startCalendar.getTime());
                    } else {

                        return SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(startCalendar.getTime());
                    }
                } else if(mode.equalsIgnoreCase("historyDetail")) {

                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTimeInMillis(context.longValue());

                    // Uses the locale's default short date-and-time format.
                    return SimpleDateFormat.getInstance().format(startCalendar.getTime());
                } else if(mode.equalsIgnoreCase("sessionDetailTime")) {

                    Calendar calendar = Calendar.getInstance();

                    calendar.setTimeInMillis(context.longValue());

                    df.applyPattern("HH:mm");

                    return df.format(calendar.getTime()).toUpperCase();
                } else if(mode.equalsIgnoreCase("sessionDetailDateTime")) {

                    Calendar startCalendar = Calendar.getInstance();

                    int currentWeek = startCalendar.get(Calendar.WEEK_OF_YEAR);
                    int currentYear = startCalendar.get(Calendar.YEAR);

                    startCalendar.setTimeInMillis(context.longValue());

                    boolean isInCurrentWeek = startCalendar.get(Calendar.WEEK_OF_YEAR) == currentWeek && currentYear == startCalendar.get(Calendar.YEAR);

                    // The time is formatted first because the shared formatter's pattern is
                    // switched to the weekday pattern afterwards.
                    df.applyPattern("HH:mm");
                    String time = df.format(startCalendar.getTime()).toUpperCase();

                    String date;

                    if(isInCurrentWeek) {

                        df.applyPattern("EEEE");

                        date = df.format(startCalendar.getTime());
                    } else {

                        date = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(startCalendar.getTime());

                    }

                    // A time in the current week prints as the weekday name, a space, then the
                    // "HH:mm" time.
                    return date + " " + time;
                }

            }
        } else if (args[0] instanceof Calendar) {

            Calendar context = ((Calendar)args[0]);

            if(mode.equalsIgnoreCase("birthday")){
                return SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(context.getTime());
            }
        }

        // Reached for an unknown mode or for an args[0] that is neither a Number nor a Calendar.
        return null;
    }

}
