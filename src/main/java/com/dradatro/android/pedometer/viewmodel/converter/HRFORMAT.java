/*
 * Formats a heart rate from args[0]: a null or zero rate prints " - ", otherwise the number,
 * followed by the localized bpm string when args[1] asks for a unit.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import android.content.Context;

import com.dradatro.android.pedometer.pro.R;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class HRFORMAT extends Converter<CharSequence> {

    public HRFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {

        return formatValue(getContext(), args);
    }

    public static CharSequence formatValue(Context context, Object... args) {

        Integer hr = (Integer) args[0];

        if(hr != null && hr != 0) {

            // A unit is added for Boolean true or Integer 1 in args[1]; the length check keeps a
            // single-argument call from indexing past the end.
            if(args.length > 1 && ((args[1] instanceof Boolean && (Boolean)args[1] == true) || (args[1] instanceof Integer && (Integer)args[1] == 1))) {

                return String.format("%d %s", hr, context.getString(R.string.bpm));
            } else {

                return String.valueOf(hr);
            }
        } else {

            return " - ";
        }
    }

}
