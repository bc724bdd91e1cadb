package com.dradatro.android.common.ui.color;

/**
 * Gives the colour at a fraction of a transition.
 */
public interface ColorInterpolator {
    int blend(float fraction);
}
