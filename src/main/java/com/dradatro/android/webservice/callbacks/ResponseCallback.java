package com.dradatro.android.webservice.callbacks;

/**
 * Result of a WebService call, with the response already parsed into its bean.
 */
public interface ResponseCallback {
	public void onSuccess(int statusCode, Object response);
	public void onError(int statusCode, Exception e, String data);
}
