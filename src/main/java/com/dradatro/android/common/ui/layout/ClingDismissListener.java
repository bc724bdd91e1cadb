/*
 * Runs when a cling's fade-out ends. It hides the cling, removes it from its parent when that
 * parent is a view group, and then calls the cling's cleanup.
 */
package com.dradatro.android.common.ui.layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Takes the cling off the screen once its fade-out has ended.
 */
class ClingDismissListener implements Animation.AnimationListener {

    private final Cling cling;

    ClingDismissListener(Cling cling) {
        this.cling = cling;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        cling.setVisibility(View.GONE);
        // The parent check skips removal when the cling is no longer attached to a view group.
        if (cling.getParent() instanceof ViewGroup) {
            ((ViewGroup) cling.getParent()).removeView(cling);
        }
        cling.cleanup();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
