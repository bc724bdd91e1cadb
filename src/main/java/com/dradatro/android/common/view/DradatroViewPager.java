/*
 * Gates both touch entry points of the support ViewPager behind one flag. While the flag is false,
 * the pager neither intercepts its children's touches nor handles its own, so swipes cannot change
 * pages.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by touch can be switched off.
 */
public class DradatroViewPager extends ViewPager {

    private boolean scrollingEnabled = true;

    public DradatroViewPager(Context context) {
        super(context);
    }

    public DradatroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScrolling() {
        scrollingEnabled = false;
    }

    public void enableScrolling() {
        scrollingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so super is not called at all while scrolling is disabled and the
        // pager sees none of those events.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
