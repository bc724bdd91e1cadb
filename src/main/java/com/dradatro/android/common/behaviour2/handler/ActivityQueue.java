/*
 * Behaviour queue that lets a rule apply only while its activity exists and is not finishing; the
 * rule argument is ignored.
 */
package com.dradatro.android.common.behaviour2.handler;

import android.app.Activity;

import com.dradatro.android.common.behaviour2.rules.BehaviourRule;

class ActivityQueue extends BehaviourQueue {

	private Activity activity;

	public ActivityQueue(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected boolean isAvailable(BehaviourRule rule) {
		return activity != null && !activity.isFinishing();
	}
}
