/*
 * Creates a behaviour queue for an activity or fragment and forwards report, clear and setEnabled
 * to it. setEnabled is package-private, so only classes in this package, such as the Behaviour
 * base classes, can switch evaluation.
 */
package com.dradatro.android.common.behaviour2.handler;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class BehaviourHandler {

	private static Object lock = new Object();
	private BehaviourQueue queue;

	public static BehaviourHandler forActivity(Activity activity) {
		return new BehaviourHandler(new ActivityQueue(activity));
	}

	public static BehaviourHandler forFragment(Fragment fragment) {
		return new BehaviourHandler(new FragmentQueue(fragment));
	}

	private BehaviourHandler(BehaviourQueue queue) {
		this.queue = queue;
	}

	public void report(long eventId) {
		queue.report(eventId);
	}

	public void clear() {
		queue.clear();
	}

	void setEnabled(boolean enabled) {
		queue.setEnabled(enabled);
	}
}
