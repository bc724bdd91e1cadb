/*
 * Maps a Boolean bound value to a view visibility: true shows the view and false removes it from
 * layout with GONE.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import android.view.View;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class VISIBILITY extends Converter<Integer> {

    public VISIBILITY(IObservable<?>[] dependents) {
        super(Integer.class, dependents);
    }

    @Override
    public Integer calculateValue(Object... args) throws Exception {
        // A null value throws when it is unboxed.
        return (Boolean) args[0] ? View.VISIBLE : View.GONE;
    }

}
