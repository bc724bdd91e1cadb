// Stand-in for the maker's Flurry wrapper com.dradatro.android.flurry.FlurryAgentImpl (it only talks
// to Flurry analytics, which is not rebuilt): records nothing.
package com.dradatro.android.flurry;

import android.content.Context;

import com.dradatro.android.interfaces.FlurryAgentInterface;

import java.util.Map;

public class FlurryAgentImpl implements FlurryAgentInterface {

    @Override
    public void setUseHttps(boolean useHttps) {
    }

    @Override
    public void onEvent(String eventName) {
    }

    @Override
    public void onEvent(String eventName, Map<String, String> parameters) {
    }

    @Override
    public void onStartSession(Context context, String apiKey) {
    }

    @Override
    public void onEndSession(Context context) {
    }
}
