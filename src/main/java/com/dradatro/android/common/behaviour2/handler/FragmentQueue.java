/*
 * Behaviour queue that lets a rule apply only while its fragment is attached, has an activity and
 * is visible; the rule argument is ignored.
 */
package com.dradatro.android.common.behaviour2.handler;

import android.support.v4.app.Fragment;

import com.dradatro.android.common.behaviour2.rules.BehaviourRule;

class FragmentQueue extends BehaviourQueue {

	private Fragment fragment;

	public FragmentQueue(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected boolean isAvailable(BehaviourRule rule) {
		return fragment != null && !fragment.isDetached() && fragment.getActivity() != null && fragment.isVisible();
	}
}
