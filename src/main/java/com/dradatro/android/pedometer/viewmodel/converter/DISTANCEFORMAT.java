/*
 * Formats a distance as locale text: the value in args[0] is divided by 1000, converted to miles
 * when args[1] is false, and printed with a digit count taken from args[2] or args[3]. formatValue
 * is static and shared; calculateValue forwards to it.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import gueei.binding.Converter;
import gueei.binding.IObservable;

import java.text.NumberFormat;

public class DISTANCEFORMAT extends Converter<CharSequence> {

    public DISTANCEFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {

        return formatValue(args);
    }

    public static CharSequence formatValue(Object... args) {

        NumberFormat nf = NumberFormat.getInstance();

        String result = "";

        // Null args or a null first value returns the empty string.
        if (args != null && args[0] != null) {
            float distance;
            // Long, Integer and Float are accepted; any other type fails the Float cast.
            if(args[0] instanceof Long) {
                distance = ((Long)args[0])/1000.0f;
            } else if(args[0] instanceof Integer) {
                distance = ((Integer)args[0])/1000.0f;
            } else {
                distance = ((Float)args[0])/1000.0f;
            }

            // not metric
            if ((args[1] != null) && (!((Boolean)args[1]))) {
                // 1.609344 is the kilometres-per-mile factor; a null args[1] keeps the metric
                // value.
                distance /= 1.609344f;
            }

            int fraction;
            // With four arguments args[3] fixes the digits; otherwise args[2] is replaced by 0 at
            // 1000 or more and by 1 at 100 or more, so 123456 metric with 2 digits gives 123.456
            // and prints as "123.5".
            if (args.length == 4) {
                fraction = (Integer)args[3];
            } else {
                fraction = (Integer)args[2];
                if (distance >= 1000) {
                    fraction = 0;
                } else if(distance >= 100){
                    fraction = 1;
                }
            }
            nf.setMaximumFractionDigits(fraction);
            nf.setMinimumFractionDigits(fraction);
            result = nf.format(distance);
        }
        return result;
    }

}
