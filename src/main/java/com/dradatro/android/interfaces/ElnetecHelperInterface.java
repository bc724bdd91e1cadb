package com.dradatro.android.interfaces;

import android.content.Context;

import java.security.KeyStore;

import org.apache.http.HttpRequest;

/**
 * The Elnetec APM (user experience monitoring) calls the app makes.
 */
public interface ElnetecHelperInterface {

    /**
     * Tags the request for monitoring; returns the headers added, or null.
     */
    String requestInterception(HttpRequest request, String url);

    void startup(Context context, String appName, String monitorUrl, boolean allowAnyCert, KeyStore keyStore);

    void enableCrashReporting(boolean enabled);

    void shutdown();

    void beforeInvocation(String actionName);

    void afterInvocation(String actionName);

    void reportError(String errorMessage, Throwable throwable);

    void reportValue(String name, Object value);
}
