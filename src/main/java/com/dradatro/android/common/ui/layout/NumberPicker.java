package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number picker with the range/current/step interface of the old dialogs, on the platform picker.
 * The platform picker only holds indexes from 0; this class maps them to offset + index * step,
 * where the offset is the minimum when it is below 0 and else 0. A range from 0 or above with step
 * 1 thus holds its own values, and a value typed into the field means itself.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnChangeListener {
        void onChange(NumberPicker picker, int oldVal, int newVal);
    }

    private int min = 0;
    private int smallStep = 1;

    public NumberPicker(Context context) {
        super(context);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFormatter(new Formatter() {
            @Override
            public String format(int index) {
                return String.valueOf(toValue(index));
            }
        });
    }

    private int toValue(int index) {
        return Math.min(min, 0) + index * smallStep;
    }

    private int toIndex(int value) {
        return (value - Math.min(min, 0)) / smallStep;
    }

    public void initialize() {
        setWrapSelectorWheel(false);
    }

    public void setRange(int min, int max, int current) {
        this.min = min;
        setMinValue(0);
        setMaxValue(toIndex(max));
        setMinValue(toIndex(min));
        setCurrent(current);
    }

    /** Step between two neighbouring values. */
    public void setSmallStep(int smallStep) {
        int max = toValue(getMaxValue());
        int current = getCurrent();
        this.smallStep = smallStep;
        setRange(min, max, current);
    }

    /** The platform picker pages one value at a time: it has no big step. */
    public void setBigStep(int bigStep) {
    }

    public int getCurrent() {
        return toValue(getValue());
    }

    public void setCurrent(int current) {
        setValue(toIndex(current));
    }

    /** Takes over a value typed into the picker. */
    public void commitInput() {
        clearFocus();
    }

    public void setOnChangeListener(final OnChangeListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onChange(NumberPicker.this, toValue(oldVal), toValue(newVal));
            }
        });
    }
}
