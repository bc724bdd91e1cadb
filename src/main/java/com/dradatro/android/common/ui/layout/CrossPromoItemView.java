/*
 * Builds a vertical, horizontally centred column in code, with an image view on top and a centred
 * text view below. Both are set from resource ids.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One app of the cross promotion grid: icon above label.
 */
public class CrossPromoItemView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public CrossPromoItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(textView);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setText(int resId) {
        textView.setText(resId);
    }

    /**
     * Takes a drawable resource id.
     */
    public void setImageRessource(int resId) {
        imageView.setImageResource(resId);
    }
}
