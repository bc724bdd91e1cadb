/*
 * Builds a steps-per-minute zone label from one or two bound values and appends the localized unit
 * string from resources. The layout is chosen from the argument count and from whether the second
 * argument is text. Any input that matches no layout gives "-".
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import com.dradatro.android.pedometer.pro.R;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class SFZONERANGEFORMAT extends Converter<CharSequence> {

    public SFZONERANGEFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {
        //if we have only one value => upper bound => example >204stpm
        if (args.length == 1 && args[0] instanceof Integer) {
            if (args[0] != null)
                return String.format("%d %s", (Integer) args[0], getContext().getString(R.string.steps_per_minute));
        } else if (args.length == 2 && args[0] != null && args[1] != null && !(args[1] instanceof CharSequence)) { //the normal zone range => [stepsfrom] - [stepsto] stpm
            // In the two-number range the upper bound is printed one lower, so it is exclusive:
            // 120 and 140 give "120 - 139" followed by the unit.
            Integer stepsFrom = (Integer) args[0];
            Integer stepsTo = (Integer) args[1];
            if (stepsFrom != null && stepsTo != null) {
                return String.format("%d - %d %s", stepsFrom, stepsTo - 1, getContext().getString(R.string.steps_per_minute));
            }
        } else if (args.length == 2 && args[0] != null && args[1] != null && args[1] instanceof CharSequence) { //lower bound => example <146stpm
            Integer stepsFrom = (Integer) args[0];
            CharSequence  stepsTo = (CharSequence ) args[1];
            if (stepsFrom != null && stepsTo != null) {
                // The text argument is printed first as a prefix, then the number, so "<" and 146
                // give "< 146" plus the unit.
                return String.format("%s %d %s", stepsTo, stepsFrom, getContext().getString(R.string.steps_per_minute));
            }
        }

        // Reached for other argument counts, for null values, or for a single value that is not an
        // Integer.
        return "-";
    }

}
