package com.dradatro.android.webservice;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * A request sent directly, outside the RequestQueue: execute sends it on the calling thread and
 * waits for the answer. The body is read by readResponse, for any status.
 */
public abstract class BaseRequest {
	public enum HttpMethod {
		GET
	}

	private final String url;
	private final Hashtable<String, String> headers = new Hashtable<String, String>();
	private int statusCode;
	private Object result;

	public BaseRequest(String url) {
		this.url = url;
	}

	protected abstract Object readResponse(InputStream inputStream);

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void execute(HttpMethod method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			statusCode = connection.getResponseCode();
			InputStream body = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			result = body == null ? null : readResponse(body);
		} finally {
			connection.disconnect();
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Object getResult() {
		return result;
	}
}
