package com.dradatro.android.pedometer.util;

import com.dradatro.android.pedometer.helper.ReporterProvider;

/**
 * Logs named user actions as events of the app's reporter.
 */
public class AnalyticsTracker {

	private static AnalyticsTracker instance;

	public static synchronized AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public void logAction(final String action) {
		ReporterProvider.getReporter().onEvent(action);
	}
}
