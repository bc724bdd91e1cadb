/*
 * Adds nothing to the platform image view: both constructors pass their arguments straight to the
 * superclass.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for the tinted tile icons.
 */
public class ColoredImageView extends ImageView {

    public ColoredImageView(Context context) {
        super(context);
    }

    public ColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
