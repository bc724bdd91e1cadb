package com.dradatro.android.webservice;

/**
 * Builds a request from free-form params and turns response text into the response type.
 */
public interface RequestFactory<Request, Response> {
    public Request buildRequest(Object... params);
    public Response parseResponse(String result);
}
