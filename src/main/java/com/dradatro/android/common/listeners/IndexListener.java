package com.dradatro.android.common.listeners;

/**
 * A listener to fire an event which tells you what tab index you are using.
 *
 */
public interface IndexListener {

    /**
     * Will be fired if user change tab.
     * @param index The tab index the user is currently on
     */
    public void onTabSelected(int index);
}
