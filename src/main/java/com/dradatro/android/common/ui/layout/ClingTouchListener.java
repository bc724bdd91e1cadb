package com.dradatro.android.common.ui.layout;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the highlighted target dismisses its cling; the touch still reaches the target.
 */
class ClingTouchListener implements View.OnTouchListener {

    private final Cling cling;

    ClingTouchListener(Cling cling) {
        this.cling = cling;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!cling.isDismissed() && !cling.isDismissBlocked()) {
            cling.dismiss(0);
        }
        return false;
    }
}
