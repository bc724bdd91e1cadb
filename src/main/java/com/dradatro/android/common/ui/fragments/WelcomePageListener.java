package com.dradatro.android.common.ui.fragments;

/**
 * This interface should be implemented by any {@link android.support.v4.app.Fragment} which should
 * be displayed as a welcome page.
 */
public interface WelcomePageListener {
    /**
     * Is called when the user wants to switch to the next page. The Fragment passes on an
     * identifier which will be used to address the next Fragment.
     */
    void onNextRequested();

    /**
     * Is called while the user swipes between the pages.
     *
     * @param position        the current position
     * @param positionOffset  the offset to the next page.
     */
    void onPageScrolled(int position, float positionOffset);
}
