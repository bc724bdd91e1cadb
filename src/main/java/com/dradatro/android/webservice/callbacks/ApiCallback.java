package com.dradatro.android.webservice.callbacks;

import java.util.Hashtable;

/**
 * Raw result of one HTTP request: any 2xx status goes to onSuccess, everything else to onError.
 * A status of -500 means the request could not be sent or read (no network).
 */
public interface ApiCallback {
	public void onSuccess(int statusCode, String response, Hashtable<String, String> headers);
	public void onError(int statusCode, Exception e, String response, Hashtable<String, String> headers);
}
