/*
 * Shows the summary layout bound to the history's selected child. The child is read once, when the
 * view is created, so the view stays bound to that object until it is created again.
 */
package com.dradatro.android.pedometer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.pedometer.ads.AdFragment;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import gueei.binding.Binder;

/**
 * Summary page of the session detail: the values of the session selected in the history.
 */
public class SummaryFragment extends AdFragment {

	public static SummaryFragment newInstance() {
		return new SummaryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = Binder.inflateView(getActivity(), R.layout.fragment_summary, container, false);
		// The bound object comes from the shared PedometerViewModel, not from fragment arguments.
		return Binder.bindView(getActivity(), rootView, PedometerViewModel.getInstance().getHistoryViewModel().selectedChild.get());
	}
}
