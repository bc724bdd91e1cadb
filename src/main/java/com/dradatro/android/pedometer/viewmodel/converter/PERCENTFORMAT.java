/*
 * Formats a percentage with the locale percent format: Float or Double values are fractions, so
 * 0.25 prints "25%", while an Integer is a whole percent divided by 100, so 25 also prints "25%".
 * Anything else, including null, prints "-".
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import gueei.binding.Converter;
import gueei.binding.IObservable;

import java.text.NumberFormat;

public class PERCENTFORMAT extends Converter<CharSequence> {

    public PERCENTFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {

        Object firstValue = args[0];
        String res = "-";

        if (firstValue instanceof Float || firstValue instanceof Double) {
            res = NumberFormat.getPercentInstance().format(args[0]);            
        } else if (firstValue instanceof Integer){
            res = NumberFormat.getPercentInstance().format(((Integer) firstValue).intValue() * 1.0f/100f);
        }

        return res;
    }

}
