/*
 * Upper-cases the string form of the first bound value with String.toUpperCase in the default
 * locale.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class TOUPPER extends Converter<CharSequence> {

    public TOUPPER(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {
        return formatValue(args);
    }

    public static CharSequence formatValue(Object... args) throws Exception {
        // A null first value throws a NullPointerException.
        return args[0].toString().toUpperCase();
    }
}
