package com.dradatro.android.common.ui.fragments;

/**
 * A page of a multi-page flow that checks and stores its input when the user is done.
 */
public interface OnFinishedListener {
    /**
     * @return true when the input is complete and the flow may close
     */
    boolean onFinished();
}
