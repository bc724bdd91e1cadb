package com.dradatro.android.interfaces;

/**
 * Result of a Twitter authorization.
 */
public interface TwDialogListener {

    void onComplete(String value);

    void onError(boolean canceled, String error);
}
