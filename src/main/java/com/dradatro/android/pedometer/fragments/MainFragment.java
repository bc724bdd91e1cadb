/*
 * Shows the current session screen, bound to the shared current-session view model, with a
 * temperature label kept in sync by hand. onCreateView binds the layout, sets the initial
 * temperature text, and subscribes to temperature and metric changes. It also loads overall
 * statistics, registers for stop-session events, and watches the session URI so statistics reload
 * when sessions change. onDestroyView reverses each of those registrations.
 */
package com.dradatro.android.pedometer.fragments;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.pedometer.ads.AdFragment;
import com.dradatro.android.pedometer.events.EventMethod;
import com.dradatro.android.pedometer.events.system.StopSessionEvent;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.PedometerContentProvider;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.pedometer.viewmodel.converter.TEMPERATUREFORMAT;

import gueei.binding.Binder;
import gueei.binding.IObservable;
import gueei.binding.Observer;

import java.util.Collection;

public class MainFragment extends AdFragment {

	private View rootView;
	private TextView temperatureView;
	private ContentObserver contentObserver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView =  Binder.inflateView(getActivity(), R.layout.fragment_main, container, false);
		rootView = Binder.bindView(getActivity(), rootView, PedometerViewModel.getInstance().getCurrentSessionViewModel());

		initAd(rootView, "/YOUR_AD_NETWORK_CODE/Applications/Android/Android_Pedometer/Android_Pedometer_MMA_Banner_MainScreen");

		temperatureView = (TextView) rootView.findViewById(R.id.main_temperature);
		// Sets the text once up front, since the observer reacts only to later changes. Both
		// temperature and metric must already hold values here, because they are unboxed directly.
		temperatureView.setText(formatTemperature(PedometerViewModel.getInstance().getCurrentSessionViewModel().temperature.get().floatValue(), PedometerViewModel.getInstance().getCurrentSessionViewModel().metric.get().booleanValue()));

		PedometerViewModel.getInstance().getCurrentSessionViewModel().temperature.subscribe(temperatureObserver);
		PedometerViewModel.getInstance().getCurrentSessionViewModel().metric.subscribe(temperatureObserver);
		PedometerViewModel.getInstance().getCurrentSessionViewModel().loadOverallStatistics();
		// Registers this fragment with the event manager under the STOP_SESSION method name for
		// StopSessionEvent. It is unregistered in onDestroyView.
		registerStopSessionEvent();

		// Each change to session data reloads the overall statistics shown on this screen.
		contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
            	PedometerViewModel.getInstance().getCurrentSessionViewModel().loadOverallStatistics();
                super.onChange(selfChange);
            }
        };

        getActivity().getContentResolver().registerContentObserver(PedometerContentProvider.sessionUri, false, contentObserver);

		return rootView;
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	protected void registerStopSessionEvent() {
		EventManager.getInstance().registerMethod(this, EventMethod.STOP_SESSION.getName(), StopSessionEvent.class);
	}

	/**
	 * Intentionally empty. Subclasses may override it to react to a stopped session.
	 */
	protected void onStopSession(StopSessionEvent event) {
		// nothing to do
	}

	@Override
    public void onDestroyView() {
    	super.onDestroyView();

    	// Undoes the observer, subscriptions and event registration from onCreateView, so the
    	// singletons stop updating views that no longer exist.
    	getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    	EventManager.getInstance().unregisterObserver(this, StopSessionEvent.class);

    	PedometerViewModel.getInstance().getCurrentSessionViewModel().temperature.unsubscribe(temperatureObserver);
		PedometerViewModel.getInstance().getCurrentSessionViewModel().metric.unsubscribe(temperatureObserver);
    }

    /**
     * Shared by both subscriptions, so a change to either temperature or unit rewrites the label.
     * It posts to the view so the text is set on the view's UI thread, and it reads both values
     * fresh when the Runnable runs.
     */
    private Observer temperatureObserver = new Observer() {

		@Override
		public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> collection) {
			// Skips the update while no view has been created yet.
			if (temperatureView != null) {
				temperatureView.post(new Runnable() {

					@Override
					public void run() {
						CurrentSessionViewModel currentSessionViewModel = PedometerViewModel.getInstance().getCurrentSessionViewModel();
						temperatureView.setText(formatTemperature(currentSessionViewModel.temperature.get().floatValue(), currentSessionViewModel.metric.get().booleanValue()));
					}
				});
			}
		}
	};

	/**
	 * No unit conversion happens here. The value is formatted the same way either way, and only
	 * the Celsius or Fahrenheit suffix depends on metric.
	 */
	private String formatTemperature(float temperature, boolean metric) {
		StringBuffer temperatureText = new StringBuffer();
		if (metric) {
			temperatureText.append(TEMPERATUREFORMAT.formatValue(temperature)).append(getString(R.string.celsius_short));
		} else {
			temperatureText.append(TEMPERATUREFORMAT.formatValue(temperature)).append(getString(R.string.fahrenheit_short));
		}
		return temperatureText.toString();
	}

}
