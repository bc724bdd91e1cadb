/*
 * Loads the general preference screen and wires its unit-system, consecutive-steps and step-length
 * preferences to change listeners that receive this fragment. setupPreferences first takes the
 * metric flag from the view model's user settings, then creates the listeners, then attaches them
 * to each preference. List preferences show their selected entry text as their summary.
 */
package com.dradatro.android.pedometer.settings;

import android.preference.ListPreference;

import com.dradatro.android.pedometer.activities.settings.SettingsActivity.ConsecutiveStepsChangeListener;
import com.dradatro.android.pedometer.activities.settings.SettingsActivity.StepLengthChangeListener;
import com.dradatro.android.pedometer.activities.settings.SettingsActivity.UnitSystemChangeListener;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.view.StepLengthPreference;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

public class GeneralSettingsFragment extends BaseSettingsFragment {
	private StepLengthChangeListener stepLengthListener;
	private ConsecutiveStepsChangeListener consecutiveStepsListener;
	
	@Override
	protected void addPreferences() {
		addPreferencesFromResource(R.xml.preferences_general);
	}

	@Override
	protected void setupPreferences() {
		// Runs before the listeners below exist, so its nested step-length setup attaches a null
		// listener. The setupStepLengthPreference call below attaches the real one.
		setMetric(PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric());
		// Each listener is given this fragment, and setupStepLengthPreference and
		// setupListPreference attach these fields. They must exist before those calls, or a null
		// listener is attached.
		stepLengthListener = new StepLengthChangeListener(this);
		consecutiveStepsListener = new ConsecutiveStepsChangeListener(this);
		
		ListPreference preference = (ListPreference) findPreference("UnitSystem");
		// getEntry is the label of the currently stored value, so the summary matches the
		// selection when the screen opens.
		preference.setSummary(preference.getEntry());
		preference.setOnPreferenceChangeListener(new UnitSystemChangeListener(this));
		setupListPreference("ConsecutiveSteps");
		setupStepLengthPreference("StepLength");
	}

	/**
	 * Also called from BaseSettingsFragment.setMetric on every unit change. It pushes the current
	 * metric flag into the preference, reloads its value with DEFAULT_VALUE as the fallback, and
	 * attaches whatever stepLengthListener holds at that moment. The cast assumes the key names a
	 * StepLengthPreference; a missing key gives null and fails on the next line.
	 */
	public void setupStepLengthPreference(String key) {
		StepLengthPreference stepLengthPreference = (StepLengthPreference) findPreference(key);
		stepLengthPreference.setMetric(metric);
		
		// initial
		stepLengthPreference.onSetInitialValue(true, StepLengthPreference.DEFAULT_VALUE);
		
		stepLengthPreference.setOnPreferenceChangeListener(stepLengthListener);
	}

	/**
	 * Attaches the consecutive-steps listener and shows the selected entry as the summary. The key
	 * must name a ListPreference.
	 */
	private void setupListPreference(String key) {
		ListPreference preference = (ListPreference) findPreference(key);
		preference.setOnPreferenceChangeListener(consecutiveStepsListener);
		preference.setSummary(preference.getEntry());
	}
}
