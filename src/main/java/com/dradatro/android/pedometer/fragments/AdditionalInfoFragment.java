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
 * Additional infos page of the session detail: feeling, surface, weather, temperature, heart
 * rates and note of the session selected in the history.
 */
public class AdditionalInfoFragment extends AdFragment {

	public static AdditionalInfoFragment newInstance() {
		return new AdditionalInfoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = Binder.inflateView(getActivity(), R.layout.fragment_additional_info, container, false);
		return Binder.bindView(getActivity(), rootView, PedometerViewModel.getInstance().getHistoryViewModel().selectedChild.get());
	}
}
