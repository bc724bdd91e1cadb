/*
 * Builds an image matrix each time the view gets new bounds. The matrix scales the drawable
 * uniformly by the larger of the width and height ratios, which makes it cover the view. It then
 * shifts the drawable so its horizontal centre matches the view's and its bottom edge lies on the
 * view's bottom.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that scales its image to cover the view and keeps it centred at the bottom.
 */
public class CenterBottomImageView extends ImageView {

    public CenterBottomImageView(Context context) {
        super(context);
        // The matrix scale type is needed for the matrix set in setFrame to take effect.
        setScaleType(ScaleType.MATRIX);
    }

    public CenterBottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Example: a 400x300 view with a 200x200 image gives scale max(2, 1.5) = 2, so the
            // image becomes 400x400. The x shift is (400 - 400) / 2 = 0 and the y shift is 300 -
            // 400 = -100, which crops the top 100 pixels.
            float scale = Math.max((r - l) / (float) drawable.getIntrinsicWidth(), (b - t) / (float) drawable.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(((r - l) - drawable.getIntrinsicWidth() * scale) / 2f, (b - t) - drawable.getIntrinsicHeight() * scale);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
