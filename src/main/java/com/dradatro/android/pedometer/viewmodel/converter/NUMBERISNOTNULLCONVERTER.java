package com.dradatro.android.pedometer.viewmodel.converter;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class NUMBERISNOTNULLCONVERTER extends Converter<Boolean> {

    public NUMBERISNOTNULLCONVERTER(IObservable<?>[] dependents) {
        super(Boolean.class, dependents);
    }

    @Override
    public Boolean calculateValue(Object... args) throws Exception {
        // early out for ...
        // ...null objects
        // ...invalid number of arguments
        if (args == null || args.length == 0) {
            return false;
        }
        // ...invalid argument types
        if (!(args[0] instanceof Number)) {
            return false;
        }
        // ...and here's the decent one
        Number number = (Number) args[0];
        // equals(0) compares with Integer 0. Only an Integer zero gives false; 0L or 0.0f are not
        // equal to it and give true.
        if (number.equals(0)) {
            return false;
        }
        return true;
    }
}
