package com.dradatro.android.pedometer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.pedometer.ads.AdFragment;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.GoProViewModel;

import gueei.binding.Binder;

/**
 * Go Pro page: the pro benefits and a download button. A page of the main screen unless created
 * by newInstance for the standalone screen.
 */
public class UpgradeFragment extends AdFragment {

	public static UpgradeFragment newInstance() {
		UpgradeFragment fragment = new UpgradeFragment();
		Bundle args = new Bundle();
		args.putBoolean("mainFragment", false);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		boolean mainFragment = getArguments() == null || getArguments().getBoolean("mainFragment", true);
		View rootView = Binder.inflateView(getActivity(), R.layout.fragment_upgrade, container, false);
		return Binder.bindView(getActivity(), rootView, new GoProViewModel(getActivity(), mainFragment));
	}
}
