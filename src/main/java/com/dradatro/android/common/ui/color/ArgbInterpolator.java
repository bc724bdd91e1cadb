/*
 * Blends two packed ARGB colours channel by channel for a fraction. The constructor splits each
 * colour into four floats from 0 to 1 once, so blend only does the linear mix and repacks the
 * result.
 */
package com.dradatro.android.common.ui.color;

import android.graphics.Color;

public class ArgbInterpolator implements ColorInterpolator {

    /**
     * Despite the name, channels are stored as alpha, red, green, blue, which is the same order
     * Color.argb takes below.
     */
    private float[] startRgba = new float[4];
    private float[] endRgba = new float[4];
    /**
     * A scratch array that is reused on every blend call.
     */
    private float[] resultRgba = new float[4];

    public ArgbInterpolator(final int startColor, final int endColor) {
        startRgba[0] = Color.alpha(startColor) / 255.0f;
        startRgba[1] = Color.red(startColor) / 255.0f;
        startRgba[2] = Color.green(startColor) / 255.0f;
        startRgba[3] = Color.blue(startColor) / 255.0f;

        endRgba[0] = Color.alpha(endColor) / 255.0f;
        endRgba[1] = Color.red(endColor) / 255.0f;
        endRgba[2] = Color.green(endColor) / 255.0f;
        endRgba[3] = Color.blue(endColor) / 255.0f;
    }

    @Override
    public int blend(final float fraction) {
        // A fraction of 0 gives the start colour and 1 gives the end. The cast truncates, so red
        // going from 0 to 255 at 0.5 gives 127.5, which is stored as 127.
        float inverseFraction = 1.0f - fraction;

        resultRgba[0] = startRgba[0] * inverseFraction + endRgba[0] * fraction;
        resultRgba[1] = startRgba[1] * inverseFraction + endRgba[1] * fraction;
        resultRgba[2] = startRgba[2] * inverseFraction + endRgba[2] * fraction;
        resultRgba[3] = startRgba[3] * inverseFraction + endRgba[3] * fraction;

        return Color.argb((int) (resultRgba[0] * 255),
                          (int) (resultRgba[1] * 255),
                          (int) (resultRgba[2] * 255),
                          (int) (resultRgba[3] * 255));
    }

}
