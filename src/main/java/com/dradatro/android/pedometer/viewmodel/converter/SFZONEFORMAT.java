/*
 * Turns a step-frequency zone level into its short label: "5+" for FastRunning, "-" for Invalid,
 * "0" for SlowWalking and the level's numeric value for the others. Only args[0] is used.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class SFZONEFORMAT extends Converter<CharSequence> {

    public SFZONEFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {
        return formatValue(args[0]);
    }

    public static String formatValue(Object value) {

        StepFrequencyZoneStatistics.ZoneLevel zoneLevel = (StepFrequencyZoneStatistics.ZoneLevel)value;

        String result = null;

        // Switching on a null level throws NullPointerException.
        switch (zoneLevel) {
            case FastRunning:
                result = "5+";
                break;
            case Invalid:
                result = "-";
                break;
            case SlowWalking:
                result = "0";
                break;
            default:
                // A level whose getValue() is 3 prints "3".
                result = String.valueOf(zoneLevel.getValue());
                break;
        }

        return result;
    }
}
