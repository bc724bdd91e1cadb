/*
 * Base fragment that ties a behaviour queue to the fragment lifecycle. It reports a creation event
 * once its view exists, enables rule evaluation on resume unless opted out or in screenshot mode,
 * disables it on pause and clears pending rules on destroy.
 */
package com.dradatro.android.common.behaviour2.handler;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.behaviour2.ReportFactory;

public abstract class BehaviourFragment extends Fragment {
	
	private BehaviourHandler behaviourHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so the handler exists before onViewCreated and later callbacks
		// report through it.
		behaviourHandler = BehaviourHandler.forFragment(this);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The creation event is reported from onViewCreated, so a fragment without a view never
		// reports it.
		reportBehaviour(67108864L);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// guarantee, that we don't trigger any popup in ScreenshotMode
		behaviourHandler.setEnabled(shouldEvaluateRules() && !isScreenshotMode());
		reportBehaviour(67174400L);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reporting still works after disabling, because it bypasses the enabled flag.
		behaviourHandler.setEnabled(false);
		reportBehaviour(67239936L);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		reportBehaviour(67436544L);
		// Drops any rules still waiting for this fragment.
		behaviourHandler.clear();
	}

	/**
	 * Lets subclasses report their own events through the same queue.
	 */
	protected BehaviourHandler getBehaviourHandler() {
		return behaviourHandler;
	}

	private boolean isScreenshotMode() {
		return ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode();
	}

	protected boolean shouldEvaluateRules() {
		return true;
	}

	private void reportBehaviour(long eventId) {
		// events are only reported when a fragment id is provided
		if (getReportFragmentId() != null) {
			behaviourHandler.report(ReportFactory.createReportId(getReportFragmentId(), eventId));
		}
	}

	protected Long getReportFragmentId() {
		return null;
	}
}
