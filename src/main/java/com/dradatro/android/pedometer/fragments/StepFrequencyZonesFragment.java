/*
 * Concrete step-frequency zones screen for the session selected in the history. It builds its zone
 * view model from that session's zone statistics, caches the model, and hands it to the base
 * class. It then wires the six zone views and the pie chart to the highlight methods. refresh
 * updates the cached model with fresh statistics before the base class redraws the graph.
 */
package com.dradatro.android.pedometer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.pedometer.model.StepFrequencyZoneStatistics;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;
import com.dradatro.android.pedometer.viewmodel.StepFrequencyZonesViewModel;

public class StepFrequencyZonesFragment extends AbstractStepFrequencyFragment {

	/**
	 * Separate from the base class's private field. It caches the model so repeated
	 * createViewModel calls return the same instance.
	 */
	private StepFrequencyZonesViewModel viewModel;


	public static StepFrequencyZonesFragment newInstance() {
		return new StepFrequencyZonesFragment();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Click targets zone_0 to zone_5 map to the pie's slice indices: 0 is the grey other slice
        // and 1 to 5 are the easy through redline zones.
        rootView.findViewById(R.id.zone_0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				highlightZone(0);
			}
		});
        rootView.findViewById(R.id.zone_1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				highlightZone(1);
			}
		});
        rootView.findViewById(R.id.zone_2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				highlightZone(2);
			}
		});
        rootView.findViewById(R.id.zone_3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				highlightZone(3);
			}
		});
        rootView.findViewById(R.id.zone_4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				highlightZone(4);
			}
		});
        rootView.findViewById(R.id.zone_5).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				highlightZone(5);
			}
		});
        // Tapping the pie itself clears any single-zone highlight.
        rootView.findViewById(R.id.chartfragment_piechart).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                highlightAllZones();
            }
        });

		return rootView;
    }

    @Override
    protected StepFrequencyZonesViewModel createViewModel() {
    	// Built once, from the statistics of whatever session is selected at that moment. Later
    	// calls return the cached instance.
    	if (viewModel == null) {
    		viewModel = new StepFrequencyZonesViewModel(getZoneStatistics());
    	}

    	return viewModel;
    }

	@Override
	public void refresh() {
		// The model is updated before super.refresh, so the graph redraw reads data for the
		// currently selected session.
		viewModel.update(getZoneStatistics());
		super.refresh();
	}

	private StepFrequencyZoneStatistics getZoneStatistics() {
		// Yields null when no history view model exists or no session is selected, and the view
		// model is then given null statistics.
		return (PedometerViewModel.getInstance().getHistoryViewModel() != null && PedometerViewModel.getInstance().getHistoryViewModel().selectedChild.get() != null) ? ((SessionDetailViewModel) PedometerViewModel.getInstance().getHistoryViewModel().selectedChild.get()).getStepFrequencyZoneStatistics() : null;
	}

}
