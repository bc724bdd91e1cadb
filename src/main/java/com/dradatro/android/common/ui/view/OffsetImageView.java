/*
 * Scales the drawable so its height equals the view height, then moves it by offsetX minus
 * defaultOffsetX along x and up by offsetY. Each setter and every frame change rebuild the matrix,
 * so offsets may be set before layout. Until the view has a height the scale is 0.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its image to the view height and shows it shifted by an offset (parallax
 * background of the login pager).
 */
public class OffsetImageView extends ImageView {

    private float defaultOffsetX;
    private float offsetX;
    private float offsetY;

    public OffsetImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDefaultOffsetX(float defaultOffsetX) {
        this.defaultOffsetX = defaultOffsetX;
        updateMatrix();
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        updateMatrix();
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // super.setFrame runs first so that updateMatrix reads the new height through getHeight.
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // With no drawable, or one without an intrinsic height, the previous matrix stays and no
        // division by zero happens.
        if (drawable == null || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = getHeight() / (float) drawable.getIntrinsicHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Example: defaultOffsetX 100 and offsetX 30 shift the image 70 pixels left; offsetY 20
        // shifts it 20 pixels up.
        matrix.postTranslate(-defaultOffsetX + offsetX, -offsetY);
        setImageMatrix(matrix);
    }
}
