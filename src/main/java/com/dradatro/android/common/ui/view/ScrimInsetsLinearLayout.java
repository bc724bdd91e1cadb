/*
 * Adds nothing to the platform linear layout: its two constructors only hand their arguments to
 * the superclass.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The drawer's panel.
 */
public class ScrimInsetsLinearLayout extends LinearLayout {

    public ScrimInsetsLinearLayout(Context context) {
        super(context);
    }

    public ScrimInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
