/*
 * Hides a bound view when the screen is shorter than a minimum chosen by the size-class name in
 * args[0]; the height is the second entry of DeviceInfo's screen size.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import android.view.View;

import com.dradatro.android.common.util.DeviceInfo;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class MINHEIGHTVISIBILITYCONVERTER extends Converter<Integer> {

    private static final String XLARGE = "xlarge";
    private static final String LARGE = "large";
    private static final String NORMAL = "normal";
    private static final String SMALL = "small";

    public MINHEIGHTVISIBILITYCONVERTER(IObservable<?>[] dependents) {
        super(Integer.class, dependents);
    }

    @Override
    public Integer calculateValue(Object... args) throws Exception {

        int screenHeight = DeviceInfo.getScreenSize(getContext())[1];
        int minHeight = 0;

        // Matching is exact and case-sensitive; a name other than the four constants leaves
        // minHeight at 0.
        String activeLayoutName = args[0].toString();

        // xlarge needs 1000, large 800, normal 480 and small 320, so a height of 700 with "large"
        // gives View.GONE.
        if (activeLayoutName.equals(XLARGE)) {
            minHeight = 1000;
        } else if (activeLayoutName.equals(LARGE)) {
            minHeight = 800;
        } else if (activeLayoutName.equals(NORMAL)) {
            minHeight = 480;
        } else if (activeLayoutName.equals(SMALL)) {
            minHeight = 320;
        }

        Integer result = View.VISIBLE;

        // With minHeight at 0, any non-negative height stays visible.
        if (screenHeight < minHeight) {
            result = View.GONE;
        }

        return result;
    }
}
