/*
 * A mutable request record shared with RequestQueue. listener is the caller's callback, while
 * callback is replaced by the queue on each attempt. retryCount counts login retries, and
 * parentRequest links a login call to the request it must resend.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.ApiCallback;

import java.util.Hashtable;

public class WebRequest {
    public Hashtable<String, String> headers;
    public String body;
    public ApiCallback listener;
    public ApiCallback callback;
    public String url;
    public String method;
    public int retryCount;
    public WebRequest parentRequest;

    public WebRequest(String url, String method, Hashtable<String, String> headers, String body, ApiCallback listener) {
        super();
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.listener = listener;
        this.method = method;
        // Starting at 0 lets the first 401 response trigger one login retry.
        this.retryCount = 0;
    }
}
