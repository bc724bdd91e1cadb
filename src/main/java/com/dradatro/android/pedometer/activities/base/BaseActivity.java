package com.dradatro.android.pedometer.activities.base;

import android.support.v7.app.ActionBar;

/**
 * Base of the pedometer's screens, on the common activity base.
 */
public abstract class BaseActivity extends com.dradatro.android.common.ui.activities.base.BaseActivity {

    /**
     * For layouts that carry their own toolbar.
     */
    protected void setContentLayout(int layoutResId) {
        setContentView(layoutResId);
    }

    /**
     * Shows the screen's title in the action bar.
     */
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getTitle());
    }

    /**
     * Called by a view model when the screen's work is done. Screens that can close override it.
     */
    public void onCloseRequested() {
    }
}
