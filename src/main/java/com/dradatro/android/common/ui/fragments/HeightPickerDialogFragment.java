/*
 * Dialog for picking a body height, shown either as one centimetre picker or as feet and inches
 * pickers. The height in metres and the unit flag travel through the arguments and are read in
 * onCreate, so they are set before onCreateDialog builds a MaterialDialog around the matching
 * picker layout. OK converts the pickers back to metres for onHeightSelected, Cancel calls
 * onCancelled, and the neutral button only calls onUnitToggled, leaving the caller to show the
 * dialog again in the other system. Without a listener the buttons just close the dialog.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.util.DradatroUtils;

import net.simonvt.numberpicker.NumberPicker;

public class HeightPickerDialogFragment extends DialogFragment {

    private float currentValue;
    private NumberPicker cmPicker;
    private NumberPicker feetPicker;
    private NumberPicker inchesPicker;
    private boolean isMetric;
    private HeightPickerListener listener;

    public static interface HeightPickerListener {
        public void onHeightSelected(float heightMeters);

        public void onUnitToggled();

        public void onCancelled();
    }

    public static HeightPickerDialogFragment newInstance(float heightMeters, boolean metric) {
        HeightPickerDialogFragment newFragment = new HeightPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("currentValue", heightMeters);
        bundle.putBoolean("isMetric", metric);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity is checked before the parent fragment, so it wins when both implement the
        // listener; when it does, this also replaces a listener given earlier through setListener.
        if (activity instanceof HeightPickerListener) {
            listener = (HeightPickerListener) activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof HeightPickerListener) {
            listener = (HeightPickerListener) getParentFragment();
        }
    }

    /**
     * Covers hosts that implement neither interface; if called after attachment it takes
     * precedence over whatever onAttach found.
     */
    public void setListener(HeightPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentValue = getArguments().getFloat("currentValue");
        isMetric = getArguments().getBoolean("isMetric");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The neutral button names the other unit system, because pressing it asks for a switch
        // away from the current one.
        int unitToggleResId = isMetric ?
                AppResources.string.settings_unit_system_imperial_ft :
                AppResources.string.settings_unit_system_metric_cm;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(AppResources.string.height);
        if (isMetric)
            builder.customView(createMetricView(LayoutInflater.from(getActivity()), null), false);
        else
            builder.customView(createImperialView(LayoutInflater.from(getActivity()), null), false);
        builder.negativeText(android.R.string.cancel);
        builder.positiveText(android.R.string.ok);
        builder.neutralText(unitToggleResId);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                if (listener != null) {
                    listener.onHeightSelected(getSelectedHeight());
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
                if (listener != null) {
                    listener.onUnitToggled();
                }
            }
        });
        // Every button closes the dialog after its callback has run.
        builder.autoDismiss(true);
        return builder.build();
    }

    private View createMetricView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(AppResources.layout.dialog_height_metric, container);
        cmPicker = (NumberPicker) v.findViewById(AppResources.id.dialog_height_metric_picker_cm);
        cmPicker.setMinValue(120);
        cmPicker.setMaxValue(220);
        // Metres to whole centimetres, truncated: 1.755 m gives 175.5, shown as 175.
        cmPicker.setValue((int) (currentValue * 100));
        return v;
    }

    private View createImperialView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(AppResources.layout.dialog_height_imperial, container);
        // Bounds round to 122 and 218 cm; clamping the height into them keeps the derived feet
        // inside the feet picker's range.
        int minHeightCm = Math.round(121.92f); //4 feet
        int maxHeightCm = Math.round(218.44f); //7 feet 2 inches
        float currentHeightCm = currentValue * 100;
        if (currentHeightCm < minHeightCm)
            currentHeightCm = minHeightCm;
        else if (currentHeightCm > maxHeightCm) {
            currentHeightCm = maxHeightCm;
        }

        // For 1.80 m: 180 cm times 0.3937008 is about 70.87 inches.
        float in = currentHeightCm * 0.3937008f;      // 0.3937008 inches in a cm
        // The cast applies to in before the division, so this is integer division: 70 / 12 gives 5
        // feet.
        int feet = (int) in / 12;   // whole feet
        feetPicker = (NumberPicker) v.findViewById(AppResources.id.dialog_height_imperial_picker_feet);
        // Rounds to 4; the maximum below is 72 / 10, which is 7, so feet run from 4 to 7, matching
        // the clamped 122 to 218 cm.
        feetPicker.setMinValue(Math.round(3.9370081f));
        feetPicker.setMaxValue(Math.round(72.17848f)/10);
        feetPicker.setValue(feet);

        inchesPicker = (NumberPicker) v.findViewById(AppResources.id.dialog_height_imperial_picker_inches);
        inchesPicker.setMinValue(0);
        inchesPicker.setMaxValue(11);
        // The remainder 10.87 is floored to 10, always within 0 to 11.
        inchesPicker.setValue((int) Math.floor(in % 12));
        return v;
    }

    /**
     * Reads only the pickers built for the current unit system; the other system's picker fields
     * stay null.
     */
    private float getSelectedHeight() {
        if (isMetric) {
            DradatroUtils.syncPickerValues(new NumberPicker[]{cmPicker});
            // A picker value of 175 returns 1.75 m.
            return cmPicker.getValue() / 100f;
        } else {
            DradatroUtils.syncPickerValues(new NumberPicker[]{feetPicker, inchesPicker});
            // Total inches times 2.54 cm: 5 ft 10 in is 70 in, 177.8 cm, returned as 1.778 m.
            return (float) ((feetPicker.getValue()*12 + inchesPicker.getValue()) * 2.54d/100);
        }
    }
}
