/*
 * A static, process-wide queue that sends web requests one at a time from a single background
 * worker thread. add and addAll reject requests at once with a -500 error when no network is up;
 * otherwise they append the requests and wake the worker, starting one if none is running. The
 * worker takes each request from the head and attaches a callback that forwards results to the
 * request's listener. It then dispatches the request by method after adding the session token. A
 * 401 on a non-login request puts one login call at the head, and the failed request is resent
 * after that login succeeds.
 */
package com.dradatro.android.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradatro.android.webservice.callbacks.ApiCallback;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.http.HttpException;

public class RequestQueue {
	public static interface QueueIdleListener {
		public void onIdle();
	}
	
	/**
	 * The head is the next request to send; addFirst places login calls there so they run ahead of
	 * waiting requests.
	 */
	private static Vector<WebRequest> queue = new Vector<WebRequest>();
	private static ConnectivityManager connectivityManager;
	
	/**
	 * Set under the lock before a worker thread starts and cleared when its loop ends, so at most
	 * one worker runs at a time.
	 */
	private static boolean running = false;
	private static boolean stopRequested = false;
	private static Thread workerThread;
	private static QueueIdleListener idleListener;
	/**
	 * Monitor on which the worker waits while the queue is empty and which producers and stop
	 * notify.
	 */
	private static Object lock = new Object();
	
	/**
	 * With a null context the manager stays null, and isNetworkAvailable then reports true, so
	 * every request is queued.
	 */
	public static void init(Context context) {
		if (context != null)
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static void stop(QueueIdleListener listener) {
		// Stored so that a running worker can call it when its loop ends.
		idleListener = listener;
		stopRequested = true;
		if (stopRequested)
			queue.removeAllElements();
		// A worker waiting on the empty queue is woken, so it stops now.
		boolean idle;
		synchronized (lock) {
			idle = !running;
			lock.notify();
		}
		// When no worker is running, the listener is called at once on the caller's thread;
		// otherwise the worker calls it on exit.
		if (idle && listener != null)
			listener.onIdle();
	}
	
	/**
	 * Used only for login calls, so the retried login is sent before anything already waiting.
	 */
	private static void addFirst(WebRequest request) {
		queue.insertElementAt(request, 0);
		wakeWorker();
	}
	
	public static void add(WebRequest request) {
		if (null != request) {
			// An offline request is not queued; its listener gets code -500, an HttpException "no
			// connection", an empty response and empty headers.
			if (!isNetworkAvailable()) {
				if (request.listener != null)
					request.listener.onError(-500, new HttpException("no connection"), "", new Hashtable<String, String>());
			}
			else {
				queue.add(request);
				wakeWorker();
			}
		}
	}
	
	public static void addAll(List<? extends WebRequest> requests) {
		if (!isNetworkAvailable()) {
			// Every request that has a listener gets the same -500 error, and none of them is
			// queued.
			for (WebRequest request : requests) {
				if (request.listener != null)
					request.listener.onError(-500, new HttpException("no connection"), "", new Hashtable<String, String>());
			}
		}
		else {
			queue.addAll(requests);
			wakeWorker();
		}
	}
	
	private static void wakeWorker() {
		synchronized (lock) {
			// The flag is set under the lock before the thread is created, so concurrent adds
			// cannot start two workers.
			if (!running) {
				running = true;
				startWorker();
			}
			else
				lock.notify();
		}
	}
	
	private static void startWorker() {
		workerThread = new Thread() {
			@Override
			public void run() {
				running = true;
				// Clearing the flag lets a queue stopped earlier run again once a new request
				// starts a worker.
				stopRequested = false;
				while (!stopRequested) {
					// Checked under the lock, so a request added in between is not missed.
					synchronized (lock) {
						if (queue.isEmpty()) {
							try {
								// Waits only while the queue is empty; after a notify or an
								// interrupt the loop checks the stop flag and the queue again.
								lock.wait();
							} catch (InterruptedException e) {
								//ignore interruption
							}
						}
					}
					if (!stopRequested && !queue.isEmpty()) {
						// The head request is taken and removed here, so it is never sent twice
						// from the queue.
						WebRequest request = queue.firstElement();
						queue.remove(request);

						attachCallbacks(request);
					}
				}
				running = false;
				if (idleListener != null)
					idleListener.onIdle();
				// A request added while this worker was stopping is sent by a new one.
				if (!queue.isEmpty())
					wakeWorker();
			}
		};
		workerThread.start();
	}
	
	private static void attachCallbacks(final WebRequest webRequest) {
		// This callback replaces any earlier one on each attempt, so a resent request reports
		// through a fresh wrapper around the same listener.
		webRequest.callback = new ApiCallback() {
			@Override
			public void onError(int code, Exception e, String response, Hashtable<String, String> headers) {
				//hide the access token in the log
				String loggedUrl = webRequest.url.replaceAll("access_token=[^&]*", "access_token=***");
				// The mask turns "?access_token=abc&page=2" into "?access_token=***&page=2",
				// keeping the token out of the log.
				WebService.WsLogger.error("WebService_lib", loggedUrl + " failed with status " + code + " response " + response, e);

				// Only one login retry is made per request, because retryCount is 0 only on the
				// first failure; login URLs are excluded, so a failing login does not start
				// another login.
				if (code == 401 && !WebService.isLoginUrl(webRequest.url) && webRequest.retryCount == 0) {
					 //try to login and add the failed webRequest to the queue
					webRequest.retryCount++;
					WebRequest loginRequest = WebService.buildLoginCall(null);
					if (loginRequest != null) {
						// Links the login call to the failed request, so the login's success
						// callback can resend it.
						loginRequest.parentRequest = webRequest;
						RequestQueue.addFirst(loginRequest);
					}
					else if (webRequest.listener != null)
						webRequest.listener.onError(code, e, response, headers);
				} else {
					if (webRequest.listener != null)
						webRequest.listener.onError(code, e, response, headers);
					else if (webRequest.parentRequest != null && webRequest.parentRequest.listener != null)
						webRequest.parentRequest.listener.onError(code, e, response, headers);
				}
			}

			@Override
			public void onSuccess(int code, String response, Hashtable<String, String> headers) {
				if (webRequest.listener != null)
					webRequest.listener.onSuccess(code, response, headers);
				
				if (webRequest.parentRequest != null) {
					// The waiting request is dispatched at once on the callback's thread,
					// bypassing the queue; because its retryCount is now 1, dispatch replaces its
					// token with the new one.
					attachCallbacks(webRequest.parentRequest);
				}
			}
		};

		dispatch(webRequest);
	}
	
	/**
	 * The token is added only when the URL has no "access_token" yet, so a retried request does
	 * not get it twice; a retried request has its token value replaced with the current one.
	 * A method other than POST, GET, DELETE or PUT sends nothing and fires no callback.
	 */
	private static void dispatch(WebRequest request) {
		//add access token
		if (WebService.getSessionToken() != null && !request.url.contains("access_token"))
			request.url = appendAccessToken(request.url);
		else if (WebService.getSessionToken() != null && request.retryCount > 0 && WebService.containsBaseUrl(request.url))
			request.url = request.url.replaceAll("access_token=[^&]*", "access_token=" + Matcher.quoteReplacement(WebService.getSessionToken()));

		//execute http request
		if (request instanceof UploadRequest) {
			// Checked before the method string, so an upload is sent through uploadFile even
			// though its method is POST.
			UploadRequest upload = ((UploadRequest) request);
			HttpHelper.uploadFile(upload.url, upload.file, upload.filePartName, upload.mimeType, upload.headers, upload.params, upload.callback);
		}
		else if (request.method.equals("POST"))
			HttpHelper.post(request.url, request.headers, request.body, request.callback);
		else if (request.method.equals("GET"))
			HttpHelper.get(request.url, request.headers, request.callback);
		else if (request.method.equals("DELETE"))
			HttpHelper.delete(request.url, request.headers, request.callback);
		else if (request.method.equals("PUT"))
			HttpHelper.put(request.url, request.headers, request.body, request.callback);
	}

	/**
	 * Only URLs under the base URL get the token, for example "…/items" becomes
	 * "…/items?access_token=T" and "…/items?page=2" becomes "…/items?page=2&access_token=T"; other
	 * URLs are returned unchanged.
	 */
	private static String appendAccessToken(String url) {
		if (WebService.containsBaseUrl(url)) {
			boolean hasParam = url.contains("?");
			StringBuilder builder = new StringBuilder();
			builder.append(url);
			builder.append(hasParam ? "&" : "?");
			builder.append("access_token");
			builder.append("=");
			builder.append(WebService.getSessionToken());
			url = builder.toString();
		}
		return url;
	}
	
	private static boolean isNetworkAvailable() {
		// A network that is still connecting counts as available; without a manager every request
		// is assumed sendable.
		if (connectivityManager != null) {
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		    return netInfo != null && netInfo.isConnectedOrConnecting();
		}
		else
			return true;
	}
}
