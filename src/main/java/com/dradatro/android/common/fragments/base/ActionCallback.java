/*
 * Callback interface with one no-argument method that signals an action.
 */
package com.dradatro.android.common.fragments.base;

public interface ActionCallback {
    public void onAction();
}
