// Stand-in for the maker's Elnetec APM wrapper com.dradatro.android.elnetec.ElnetecHelper (it only
// talks to the Elnetec APM agent, which is not rebuilt): records nothing and adds no headers.
package com.dradatro.android.elnetec;

import android.content.Context;

import com.dradatro.android.interfaces.ElnetecHelperInterface;

import java.security.KeyStore;

import org.apache.http.HttpRequest;

public class ElnetecHelper implements ElnetecHelperInterface {

    @Override
    public String requestInterception(HttpRequest request, String url) {
        return null;
    }

    @Override
    public void startup(Context context, String appName, String monitorUrl, boolean allowAnyCert, KeyStore keyStore) {
    }

    @Override
    public void enableCrashReporting(boolean enabled) {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void beforeInvocation(String actionName) {
    }

    @Override
    public void afterInvocation(String actionName) {
    }

    @Override
    public void reportError(String errorMessage, Throwable throwable) {
    }

    @Override
    public void reportValue(String name, Object value) {
    }
}
