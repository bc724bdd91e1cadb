/*
 * Template that builds a request from loose parameters and parses a text result into a typed
 * response; the public methods only delegate to the protected hooks, and only createRequest must
 * be implemented.
 */
package com.dradatro.android.webservice;

public abstract class RequestFactory<Request, Response> {
    public Request buildRequest(Object... params) {
        return createRequest(params);
    }

    public Response parseResponse(String result) {
        return parseTypedResponse(result);
    }

    protected abstract Request createRequest(Object... params);

    /**
     * Gives null unless the factory overrides this or parseResponse.
     */
    protected Response parseTypedResponse(String result) {
        return null;
    }
}
