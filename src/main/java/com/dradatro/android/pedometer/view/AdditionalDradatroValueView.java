/*
 * Defines a value view whose only own behaviour is the layout resource id it returns from
 * getLayoutId (R.layout.view_value_additional). The one- and two-argument constructors chain to
 * the three-argument one, which hands only context and attrs to DradatroValueView.
 */
package com.dradatro.android.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradatro.android.pedometer.pro.R;

public class AdditionalDradatroValueView extends DradatroValueView {

    public AdditionalDradatroValueView(Context context) {
        this(context, null);
    }

    public AdditionalDradatroValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdditionalDradatroValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_value_additional;
    }
}
