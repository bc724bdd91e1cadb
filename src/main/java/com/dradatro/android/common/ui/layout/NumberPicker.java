package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number picker with the range/current interface of the old dialogs, on the platform picker.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnChangeListener {
        void onChange(NumberPicker picker, int oldVal, int newVal);
    }

    private int bigStep = 1;

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        setWrapSelectorWheel(false);
    }

    public void setRange(int min, int max, int current) {
        setMinValue(min);
        setMaxValue(max);
        setValue(current);
    }

    /** The platform picker pages one value at a time; the step is only kept. */
    public void setBigStep(int bigStep) {
        this.bigStep = bigStep;
    }

    public int getCurrent() {
        return getValue();
    }

    public void setCurrent(int current) {
        setValue(current);
    }

    /** Takes over a value typed into the picker. */
    public void commitInput() {
        clearFocus();
    }

    public void setOnChangeListener(final OnChangeListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
