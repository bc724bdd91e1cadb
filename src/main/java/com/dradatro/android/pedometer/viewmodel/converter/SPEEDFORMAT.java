/*
 * Formats a speed for display with the default locale's number format. The first argument is a
 * Float speed, the second a Boolean metric flag, and an optional fourth is a unit text. The value
 * is clamped to 0 through 999 and divided by the kilometres-per-mile factor when not metric.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import gueei.binding.Converter;
import gueei.binding.IObservable;

import java.text.NumberFormat;

public class SPEEDFORMAT extends Converter<CharSequence> {

    public SPEEDFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {
        String unit;
        if (args.length == 4) {
            // Only a four-argument call gets a unit, and the third argument is never read.
            unit = " " + (String) args[3];
        } else {
            unit = "";
        }
        return formatValue(args) + unit;
    }

    public static CharSequence formatValue(Object... args) {
        NumberFormat format = NumberFormat.getInstance();

        float speedToFormat = (Float) args[0];

        // The decimals are chosen from the raw value before clamping and conversion, so a
        // non-metric 150 becomes about 93.2 but is shown as "93". A value of 4 shows as "4.0".
        if (speedToFormat >= 100f) {
            format.setMaximumFractionDigits(0);
        } else {
            format.setMaximumFractionDigits(1);
            format.setMinimumFractionDigits(1);
        }

        // limit the speed to 999.x (greater values can not be displayed / make no sense)
        speedToFormat = Math.min(999.0F, (Float.isNaN(speedToFormat) || speedToFormat < 0) ? 0F : speedToFormat);

        boolean isMetric = (Boolean) args[1];
        if (!isMetric) {
            // Conversion runs after the clamp, so non-metric output tops out at 999 / 1.609344,
            // about 621.
            speedToFormat /= 1.609344F;
        }

        return format.format(speedToFormat);
    }
}
