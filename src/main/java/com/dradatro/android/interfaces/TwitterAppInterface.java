package com.dradatro.android.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * Twitter sign-in as the sharing screens use it.
 */
public interface TwitterAppInterface {

    void initialize(Context context, String consumerKey, String consumerSecret);

    void setResources(int iconId, int loadingId, String finalizingText, int initializingId);

    void setListener(TwDialogListener listener);

    boolean hasAccessToken();

    String getUsername();

    /**
     * Signs in; the outcome goes to the listener.
     */
    void authorize(Activity activity);
}
