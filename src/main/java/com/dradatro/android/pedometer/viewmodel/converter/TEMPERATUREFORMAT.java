/*
 * Formats a Celsius temperature as text, with "-" for a missing or impossible reading. The metric
 * setting is read from the shared view model singleton, so that singleton must hold user settings
 * before the first call. Metric shows one decimal, and imperial shows whole Fahrenheit degrees.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import gueei.binding.Converter;
import gueei.binding.IObservable;

import java.text.NumberFormat;

public class TEMPERATUREFORMAT extends Converter<CharSequence> {

    public TEMPERATUREFORMAT(IObservable<?>[] dependents) {
        super(CharSequence.class, dependents);
    }

    @Override
    public CharSequence calculateValue(Object... args) throws Exception {
        // A null argument array returns "-" here instead of failing when formatValue indexes it.
        if (args == null) {
            return "-";
        }

        return formatValue(args);
    }

    public static CharSequence formatValue(Object... args) {
        CharSequence formattedValue;

        Float temperature = (Float) args[0];

        // Null, NaN and anything below absolute zero (-273.15) count as no reading.
        if (temperature == null || temperature.isNaN() || temperature < -273.15F) {
            formattedValue = "-";
        } else {
            NumberFormat format = NumberFormat.getInstance();
            int accuracy = 1;

            if (!PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric()) {
                temperature = PedometerUtils.celsiusToFahrenheit(temperature);
                // For example, 21.5 converts to Fahrenheit and is shown with zero fraction digits,
                // while metric would show "21.5".
                accuracy = 0;
            }

            format.setMaximumFractionDigits(accuracy);
            format.setMinimumFractionDigits(accuracy);
            formattedValue = format.format(temperature);
        }

        return formattedValue;
    }

}
