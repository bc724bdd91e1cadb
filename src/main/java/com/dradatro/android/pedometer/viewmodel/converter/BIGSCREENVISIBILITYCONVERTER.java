/*
 * Hides a bound view on short screens: calculateValue ignores its arguments and returns View.GONE
 * when the second entry of DeviceInfo's screen size is below 800, otherwise View.VISIBLE.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import android.view.View;

import com.dradatro.android.common.util.DeviceInfo;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class BIGSCREENVISIBILITYCONVERTER extends Converter<Integer> {

    public BIGSCREENVISIBILITYCONVERTER(IObservable<?>[] dependents) {
        super(Integer.class, dependents);
    }

    @Override
    public Integer calculateValue(Object... args) throws Exception {
        int screenHeight = DeviceInfo.getScreenSize(getContext())[1];
        int result = View.VISIBLE; 
        
        if(screenHeight < 800) { 
            result = View.GONE;
        }
        
        return result;
    }

}
