package com.dradatro.android.common.viewmodel.converter;

import gueei.binding.Converter;
import gueei.binding.IObservable;

/**
 * Formats a height in metres: metric as "180 cm", otherwise as feet and inches, e.g. 5' 11".
 */
public class HEIGHTFORMAT extends Converter<CharSequence> {

    public HEIGHTFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {
        return formatValue(args);
    }

    /**
     * args[0] is the height in metres (Float), args[1] the metric flag, args[2] the centimetre
     * label. A null args or args[0] gives "".
     */
    public static CharSequence formatValue(Object... args) {
        if (args == null || args[0] == null) {
            return "";
        }
        float meters = ((Number) args[0]).floatValue();
        if ((Boolean) args[1]) {
            return Math.round(meters * 100) + " " + args[2];
        }
        int inches = Math.round(meters * 100 / 2.54f);
        return (inches / 12) + "' " + (inches % 12) + "\"";
    }
}
