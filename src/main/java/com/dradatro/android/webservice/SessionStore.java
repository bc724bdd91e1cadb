package com.dradatro.android.webservice;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * The HTTP session with the web service: the cookies HttpHelper's client keeps between requests.
 * Logout clears it.
 */
public final class SessionStore {
	private static final CookieStore cookieStore = new BasicCookieStore();

	static CookieStore getCookieStore() {
		return cookieStore;
	}

	public static void clear() {
		cookieStore.clear();
	}
}
