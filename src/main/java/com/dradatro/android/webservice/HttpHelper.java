/*
 * Each verb method builds an Apache HttpClient request. For POST and PUT the request gets a UTF-8
 * string body when one is given. execute then adds the headers and sends the request through the
 * lazily created shared client. It gathers the status, reason, response headers and body, and
 * releases the connection in finally before calling the callback. uploadFile builds the whole
 * multipart body in memory and then goes through the same execute.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.webservice.callbacks.ApiCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends the RequestQueue's requests through one shared HTTP client, on the calling thread, and
 * calls the callback before returning: a 2xx status goes to onSuccess, any other status to onError,
 * and a request that cannot be sent or read to onError with -500, which callers read as "no
 * network".
 */
final class HttpHelper {
	/**
	 * One client shared by every request, so cookies and connections carry across calls.
	 */
	private static DefaultHttpClient client;

	/**
	 * Made on first use, with the cookies of the SessionStore. The logger given to WebService.init
	 * gets the client once, to add its interceptors.
	 */
	private static synchronized DefaultHttpClient getClient() {
		// The check and creation run under the class lock, so concurrent first calls create a
		// single client.
		if (client == null) {
			client = new DefaultHttpClient();
			client.setCookieStore(SessionStore.getCookieStore());
			if (WebService.webServiceLogger != null) {
				WebService.webServiceLogger.setClient(client);
				WebService.webServiceLogger.setDebugClient(client);
			}
		}
		return client;
	}

	static void post(String url, Hashtable<String, String> headers, String body, ApiCallback callback) {
		// With a null body the POST is sent with no entity; the same holds for put.
		execute(withBody(new HttpPost(url), body), headers, callback);
	}

	static void get(String url, Hashtable<String, String> headers, ApiCallback callback) {
		execute(new HttpGet(url), headers, callback);
	}

	static void delete(String url, Hashtable<String, String> headers, ApiCallback callback) {
		execute(new HttpDelete(url), headers, callback);
	}

	static void put(String url, Hashtable<String, String> headers, String body, ApiCallback callback) {
		execute(withBody(new HttpPut(url), body), headers, callback);
	}

	/**
	 * Sends a multipart/form-data POST: one text part per form field, then the file.
	 */
	static void uploadFile(String url, File file, String filePartName, String mimeType, Hashtable<String, String> headers,
			Hashtable<String, String> formFields, ApiCallback callback) {
		HttpPost request = new HttpPost(url);
		try {
			// The boundary is built from the current time in milliseconds.
			String boundary = "----dradatro" + System.currentTimeMillis();
			// The whole body, file included, is held in memory, so the file must fit in the heap.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> field : formFields.entrySet()) {
				// Each field becomes a part: delimiter line, disposition header, blank line,
				// value, CRLF. Names and values are inserted as they are.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + filePartName + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			// The CRLF ends the file part, and the delimiter with two trailing dashes closes the
			// body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			request.setEntity(entity);
		} catch (IOException e) {
			// A failure reading the file is reported as -500, just like a network failure, and no
			// request is sent.
			callback.onError(-500, e, "", new Hashtable<String, String>());
			return;
		}
		execute(request, headers, callback);
	}

	private static HttpRequestBase withBody(HttpEntityEnclosingRequestBase request, String body) {
		if (body != null) {
			request.setEntity(new StringEntity(body, "UTF-8"));
		}
		return request;
	}

	private static void execute(HttpRequestBase request, Hashtable<String, String> headers, ApiCallback callback) {
		for (Map.Entry<String, String> header : headers.entrySet()) {
			request.addHeader(header.getKey(), header.getValue());
		}
		int status;
		String reason;
		String body;
		// Created before the try, so a failed send reports an empty table. If only the body read
		// fails, the headers gathered so far are passed on.
		Hashtable<String, String> responseHeaders = new Hashtable<String, String>();
		try {
			HttpResponse response = getClient().execute(request);
			status = response.getStatusLine().getStatusCode();
			reason = response.getStatusLine().getReasonPhrase();
			for (Header header : response.getAllHeaders()) {
				// For a repeated header name, the later value replaces the earlier one.
				responseHeaders.put(header.getName(), header.getValue());
			}
			HttpEntity entity = response.getEntity();
			// A response without an entity gives an empty string body.
			body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			// Any IOException, including one while reading the body after a status arrived, is
			// reported as -500.
			callback.onError(-500, e, "", responseHeaders);
			return;
		} finally {
			// This finally runs before any callback, even after the return in catch, so the
			// connection is always released first.
			request.releaseConnection();
		}
		// For example, 204 goes to onSuccess with an empty body, while 304 or 404 go to onError.
		if (status >= 200 && status < 300) {
			callback.onSuccess(status, body, responseHeaders);
		} else {
			// The body of a failed response is still handed over, as the error's data.
			callback.onError(status, new HttpResponseException(status, reason), body, responseHeaders);
		}
	}
}
