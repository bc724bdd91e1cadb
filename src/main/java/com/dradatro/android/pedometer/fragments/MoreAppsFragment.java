/*
 * Builds the promoted-apps page from a new cross-promo view model. The layout is bound to that
 * model first, and then six fixed text views get their name and icon by hand from the model's six
 * app entries. Because showApp runs after bindView, the texts and icons it sets are the ones
 * shown.
 */
package com.dradatro.android.pedometer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.viewmodel.AbstractCrossPromoViewModel.CrossPromoAppInfo;
import com.dradatro.android.pedometer.ads.AdFragment;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.CrossPromoViewModel;

import gueei.binding.Binder;

/**
 * More apps page of the main screen: the promoted apps, each opening its store page.
 */
public class MoreAppsFragment extends AdFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CrossPromoViewModel viewModel = new CrossPromoViewModel(getActivity(), true);
		View rootView = Binder.inflateView(getActivity(), R.layout.fragment_more_apps, container, false);
		rootView = Binder.bindView(getActivity(), rootView, viewModel);

		showApp(rootView, R.id.more_apps_pro1, viewModel.pro1);
		showApp(rootView, R.id.more_apps_pro2, viewModel.pro2);
		showApp(rootView, R.id.more_apps_lite1, viewModel.lite1);
		showApp(rootView, R.id.more_apps_lite2, viewModel.lite2);
		showApp(rootView, R.id.more_apps_lite3, viewModel.lite3);
		showApp(rootView, R.id.more_apps_lite4, viewModel.lite4);
		return rootView;
	}

	/**
	 * If viewId is not in fragment_more_apps, findViewById returns null and setText throws a
	 * NullPointerException, so each id passed here must exist in that layout.
	 */
	private void showApp(View rootView, int viewId, CrossPromoAppInfo app) {
		TextView view = (TextView) rootView.findViewById(viewId);
		view.setText(app.nameStringId);
		// The icon goes on the left only; the zeros leave the top, right and bottom drawables
		// empty.
		view.setCompoundDrawablesWithIntrinsicBounds(app.iconDrawableId, 0, 0, 0);
	}
}
