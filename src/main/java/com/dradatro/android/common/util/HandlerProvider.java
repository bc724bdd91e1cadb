/*
 * Hands out Android Handlers for the whole process: one on the main looper and one per name, each
 * named one backed by its own HandlerThread that is started on first request and then reused. One
 * static lock guards both the singleton creation and the name map.
 */
package com.dradatro.android.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import java.util.HashMap;

public class HandlerProvider {

	private static volatile HandlerProvider instance;
	private static volatile Object lock = new Object();

	private Handler mainHandler;
	private volatile HashMap<String, Pair<HandlerThread, Handler>> handlerThreads;

	private HandlerProvider() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static HandlerProvider getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new HandlerProvider();
				}
			}
		}
		return instance;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public Handler getNamedHandler(String name) {
		if (handlerThreads == null) {
			synchronized (lock) {
				if (handlerThreads == null) {
					handlerThreads = new HashMap<String, Pair<HandlerThread, Handler>>();
				}
			}
		}

		// The check and lookup are done under the lock so concurrent callers with the same name
		// create only one thread.
		synchronized (lock) {
			if (!handlerThreads.containsKey(name)) {
				HandlerThread handlerThread = new HandlerThread(name);
				handlerThread.start();
				// getLooper waits until the newly started thread has prepared its looper, so start
				// must come first; the Handler built on it posts work to that background thread.
				Looper looper = handlerThread.getLooper();
				Handler handler = new Handler(looper);
				handlerThreads.put(name, new Pair<HandlerThread, Handler>(
						handlerThread, handler));
			}

			// Later calls with the same name get the Handler made by the first call, so two calls
			// with "io" share one thread.
			return handlerThreads.get(name).second;
		}
	}

}
