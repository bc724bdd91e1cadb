/*
 * Declares the analytics calls the app makes: starting and ending a session around a context, and
 * logging named events, optionally with string parameters.
 */
package com.dradatro.android.interfaces;

import android.content.Context;

import java.util.Map;

/**
 * The Flurry analytics calls the app makes.
 */
public interface FlurryAgentInterface {

    void setUseHttps(boolean useHttps);

    void onEvent(String eventName);

    void onEvent(String eventName, Map<String, String> parameters);

    void onStartSession(Context context, String apiKey);

    void onEndSession(Context context);
}
