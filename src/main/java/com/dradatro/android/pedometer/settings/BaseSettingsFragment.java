/*
 * Base for preference screens. onCreate loads preferences and then configures them through two
 * abstract hooks, in that order. While the fragment is resumed, the key of every shared-preference
 * change is passed to Setting.updateSetting. It also holds the metric/imperial flag that
 * subclasses read when setting up unit-dependent preferences.
 */
package com.dradatro.android.pedometer.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.dradatro.android.common.util.settings.Setting;

public abstract class BaseSettingsFragment extends com.github.machinarius.preferencefragment.PreferenceFragment {
	
	/**
	 * Kept in a field so onPause can unregister the same instance that onResume registered.
	 * Changes are forwarded only between resume and pause.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
			Setting.updateSetting(key);
		}
	};
	
	protected boolean metric;
	
	@Override
	public void onResume() {
		super.onResume();
		
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// addPreferences must come first, because setupPreferences looks up preferences that only
		// exist once the resource has been loaded.
		addPreferences();
		setupPreferences();
		
		setHasOptionsMenu(true);
	}
	
	protected abstract void addPreferences();
	
	protected abstract void setupPreferences();
	
	/**
	 * On a GeneralSettingsFragment, changing the flag also re-runs step-length setup, so that
	 * preference switches to the new unit at once.
	 */
	public void setMetric(boolean metric)
	{
		this.metric = metric;
		
		if (this instanceof GeneralSettingsFragment)
		{
			((GeneralSettingsFragment)this ).setupStepLengthPreference("StepLength");
		}
	}
	
	public boolean isMetric()
	{
		return metric;
	}
}
