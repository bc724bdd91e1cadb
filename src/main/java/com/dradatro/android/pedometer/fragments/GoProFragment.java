/*
 * Shows the upselling screen for the step-frequency feature. The layout is bound to a fresh
 * GoProViewModel each time the view is created. newInstance only calls the no-argument
 * constructor, so the fragment carries no arguments.
 */
package com.dradatro.android.pedometer.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.pedometer.ads.AdFragment;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.GoProViewModel;

import gueei.binding.Binder;

public class GoProFragment extends AdFragment {

	public static GoProFragment newInstance() {
		return new GoProFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView =  Binder.inflateView(getActivity(), R.layout.fragment_step_frequency_upselling, container, false);
		// A new view model is built per view creation, so no state carries over when the
		// fragment's view is recreated.
		rootView = Binder.bindView(getActivity(), rootView, new GoProViewModel(getActivity(), false));

		return rootView;
	}

}
