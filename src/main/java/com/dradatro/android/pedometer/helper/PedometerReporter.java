/*
 * Extends the inherited tracker; its final trackEvent has an empty body, so calls to it record
 * nothing and subclasses cannot override it.
 */
package com.dradatro.android.pedometer.helper;

import android.content.Context;

import com.dradatro.android.common.util.flurry.DradatroTracker;

public class PedometerReporter extends DradatroTracker {

	public PedometerReporter(final Context context) {
		super(context);
	}

	public final void trackEvent(final Context context, final String event) {

	}

}
