/*
 * Adds no drawing or layout of its own: both constructors only pass their arguments on to
 * FrameLayout, so it lays out children as a plain frame does.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Content frame below the toolbar.
 */
public class DrawShadowFrameLayout extends FrameLayout {

    public DrawShadowFrameLayout(Context context) {
        super(context);
    }

    public DrawShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
