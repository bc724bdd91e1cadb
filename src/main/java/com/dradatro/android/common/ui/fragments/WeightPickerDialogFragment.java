package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.StringIds;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.util.DradatroUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Material-dialog taking care of displaying two pickers for inserting the weight in kg or lbs.
 */
public class WeightPickerDialogFragment extends DialogFragment {

    /**
     * Callback-Interface that may be implemeted by Activities or Fragments that are using the
     * WeightPickerDialogFragment.
     */
    public interface WeightPickerCallbacks {
        /**
         * Called, once the user confirmed the dialog (e.g. clicks the positive button).
         *
         * @param weight  the weight inserted by the user.
         */
        void onWeightConfirmed(float weight);

        /**
         * Called, once the user cancels the dialog (e.g. clicks the negative button).
         */
        void onWeightCancelled();

        /**
         * Called, once the user selects toggles between imperial or metric units.
         *
         * @param weight  the weight that has been selected when the unit was changed.
         */
        void onWeightUnitToggled(float weight);
    }

    // Working with two NumberPickers on one single row, left one for the leading number the right
    // one for the decimal part.
    private TextView decimalSeparatorView;
    private NumberPicker decimalPicker;
    private NumberPicker integerPicker;
    private float weight;
    private boolean isKilogram;
    private boolean showUnitButton;
    private boolean showCancelButton;
    private TextView unitView;

    private WeightPickerCallbacks listener;

    /**
     * Creates a new instance and sets the inital weight.
     *
     * @param initialWeight
     * @param isKilogram    the initial unit-type
     */
    public static WeightPickerDialogFragment newInstance(float initialWeight, boolean isKilogram) {
        // Shows both the unit button and the cancel button.
        return newInstance(initialWeight, isKilogram, true, true);
    }

    /**
     * Creates a new instance and sets the inital weight.
     *
     * @param initialWeight
     * @param isKilogram     the initial unit-type
     * @param showUnitButton determines whether or not the unit-changer button should be
     *                       displayed.
     */
    public static WeightPickerDialogFragment newInstance(float initialWeight, boolean isKilogram,
                                                         boolean showUnitButton, boolean showCancelButton) {
        // The values travel in the arguments bundle, which onCreate reads back. A fragment built
        // without newInstance has no arguments there.
        WeightPickerDialogFragment fragment = new WeightPickerDialogFragment();
        final Bundle args = new Bundle();
        args.putFloat("currentValue", initialWeight);
        args.putBoolean("isKilogram", isKilogram);
        args.putBoolean("showUnitButton", showUnitButton);
        args.putBoolean("showCancelButton", showCancelButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity takes precedence over a parent fragment. With neither, listener stays
        // null until setListener, and every button callback checks for it.
        if (activity instanceof WeightPickerCallbacks) {
            listener = (WeightPickerCallbacks) activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof WeightPickerCallbacks) {
            listener = (WeightPickerCallbacks) getParentFragment();
        }
    }

    /**
     * Sets the {@link com.dradatro.android.common.ui.fragments.WeightPickerDialogFragment
     * .WeightPickerCallbacks} to  listen to changes.
     *
     * @param listener the listener.
     */
    public void setListener(WeightPickerCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weight = getArguments().getFloat("currentValue");
        isKilogram = getArguments().getBoolean("isKilogram");
        showUnitButton = getArguments().getBoolean("showUnitButton");
        showCancelButton = getArguments().getBoolean("showCancelButton");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The neutral button shows the unit the user would switch to: lb while in kg, and kg while
        // in lb.
        int unitText = isKilogram ? StringIds.settings_unit_system_imperial_lb :
                StringIds.settings_unit_system_metric_kg;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(StringIds.weight);
        if (isKilogram) {
            // Inflated with a null container, so the layout is not attached to any parent here.
            builder.customView(createKilogramView(LayoutInflater.from(getActivity()), null), false);
        } else {
            builder.customView(createPoundView(LayoutInflater.from(getActivity()), null), false);
        }
        if (showCancelButton) {
            builder.negativeText(android.R.string.cancel);
        }
        builder.positiveText(android.R.string.ok);

        if (showUnitButton) {
            builder.neutralText(unitText);
        }
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                if (listener != null) {
                    listener.onWeightConfirmed(getSelectedWeight());
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                if (listener != null) {
                    listener.onWeightCancelled();
                }
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
                if (listener != null) {
                    listener.onWeightUnitToggled(getSelectedWeight());
                }
            }
        }).autoDismiss(true);

        final MaterialDialog dialog = builder.build();
        return dialog;
    }

    private View createKilogramView(LayoutInflater inflater, ViewGroup container) {
        final View weightPickerView = inflater.inflate(LayoutIds.dialog_weight, container);

        // Clamps to the kg picker range 15–349 before splitting the value.
        if (weight < 15) {
            weight = 15;
        } else if (weight > 349) {
            weight = 349;
        }
        //handle the floating part
        int weightInTenths = Math.round(weight * 10);
        // Example: weight 72.46 gives 725. wholePart is first 720, so tenthsPart is 5, the
        // tenths digit. wholePart then becomes 72, the whole kilograms.
        int wholePart = weightInTenths / 10 * 10;
        int tenthsPart = weightInTenths - wholePart;

        wholePart = weightInTenths / 10;

        integerPicker = (NumberPicker) weightPickerView.findViewById(ViewIds.dialog_weight_picker_left);
        integerPicker.setMinValue(15);
        integerPicker.setMaxValue(349);
        integerPicker.setValue(wholePart);
        decimalPicker = (NumberPicker) weightPickerView.findViewById(ViewIds.dialog_weight_picker_right);
        decimalPicker.setMinValue(0);
        decimalPicker.setMaxValue(9);
        decimalPicker.setValue(tenthsPart);

        decimalSeparatorView =
                (TextView) weightPickerView.findViewById(ViewIds.dialog_weight_comma_seperator);
        // The separator shown between the pickers follows the default locale, for example "." or
        // ",".
        DecimalFormat myDecimalFormat = (DecimalFormat) (DecimalFormat.getInstance());
        DecimalFormatSymbols symbols = myDecimalFormat.getDecimalFormatSymbols();
        decimalSeparatorView.setText(String.valueOf(symbols.getDecimalSeparator()));
        unitView = (TextView) weightPickerView.findViewById(ViewIds.dialog_weight_unit);
        unitView.setText(getString(StringIds.kg_short));

        return weightPickerView;
    }

    private View createPoundView(LayoutInflater inflater, ViewGroup container) {
        final View weightPickerView = inflater.inflate(LayoutIds.dialog_weight, container);

        // The clamp is applied in kg before converting to pounds.
        if (weight < 15) {
            weight = 15;
        } else if (weight > 349) {
            weight = 349;
        }

        //handle the floating part
        int weightInTenths = Math.max(Math.round(weight * 2.2046f * 10), 34 * 10);
        int wholePart = weightInTenths / 10 * 10;
        int tenthsPart = weightInTenths - wholePart;

        wholePart = weightInTenths / 10;

        integerPicker = (NumberPicker) weightPickerView.findViewById(ViewIds.dialog_weight_picker_left);
        integerPicker.setMinValue(34);
        integerPicker.setMaxValue(769);
        integerPicker.setValue(wholePart);
        decimalPicker = (NumberPicker) weightPickerView.findViewById(ViewIds.dialog_weight_picker_right);
        decimalPicker.setMinValue(0);
        decimalPicker.setMaxValue(9);
        decimalPicker.setValue(tenthsPart);

        decimalSeparatorView =
                (TextView) weightPickerView.findViewById(ViewIds.dialog_weight_comma_seperator);
        DecimalFormat myDecimalFormat = (DecimalFormat) (DecimalFormat.getInstance());
        DecimalFormatSymbols symbols = myDecimalFormat.getDecimalFormatSymbols();
        decimalSeparatorView.setText(String.valueOf(symbols.getDecimalSeparator()));
        unitView = (TextView) weightPickerView.findViewById(ViewIds.dialog_weight_unit);
        unitView.setText(getString(StringIds.lb_short));

        return weightPickerView;
    }

    private float getSelectedWeight() {

        // get the final results
        DradatroUtils.syncPickerValues(new NumberPicker[]{integerPicker, decimalPicker});
        // The result is always in kilograms, whichever unit the pickers show.
        float selectedValue =0;
        //set the result

        //kilogram stays unchanged - rest is calculated
        if (isKilogram) {
            selectedValue =
                    integerPicker.getValue() + decimalPicker.getValue() / 10f;
        } else {
            // Pounds are converted back with the same factor. Example: 159.8 lb gives roughly
            // 72.485 kg, so a kg→lb→kg round trip does not return exactly 72.5.
            selectedValue =
                    (integerPicker.getValue() + decimalPicker.getValue() / 10f) / 2.2046f;

        }
        return selectedValue;
    }
}
