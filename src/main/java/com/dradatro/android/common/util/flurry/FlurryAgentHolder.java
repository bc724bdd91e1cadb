/*
 * Lazily creates one FlurryAgentImpl and returns that same instance on every later call; the
 * context argument is not used.
 */
package com.dradatro.android.common.util.flurry;

import android.content.Context;

import com.dradatro.android.interfaces.FlurryAgentInterface;

public class FlurryAgentHolder {

    private static FlurryAgentInterface instance = null;

    public static FlurryAgentInterface getFlurryAgent(Context context) {
        if (instance == null) {
            instance = new com.dradatro.android.flurry.FlurryAgentImpl();
        }
        return instance;
    }
}
