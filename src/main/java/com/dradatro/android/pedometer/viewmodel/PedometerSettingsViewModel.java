/*
 * Extends the shared settings view model with the pedometer setting types and a
 * step-frequency-zone settings object that is created on demand. The constructor swaps in
 * PedometerAppSettings and PedometerGeneralSettings so that the overriding getters can cast
 * without failing. The zone settings stay null until createStepFrequencyZoneSettings is called
 * with a context.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.content.Context;

import com.dradatro.android.common.viewmodel.SettingsViewModel;

public class PedometerSettingsViewModel extends SettingsViewModel {

	public static final String KEY_STEP_FREQUENCY_ZONES = "step_frequency_zones";
	public static final String KEY_RUNNING_SESSION_ID = "RunningSessionId";
	public static final String KEY_PROMO_CODE = "promocode";
	public static final String KEY_STEP_DETECTION_SETTINGS = "StepDetectionSettings";
	public static final String KEY_OPEN_DRADATRO_FITNESS_VIDEO = "openDradatroFitnessVideo";
	public static final String KEY_PARTNERS = "partners";
	public static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
	

	private StepFrequencyZoneSettingsViewModel stepFrequencyZoneSettings;
	
	
	public PedometerSettingsViewModel() {
		super();
		appSettings = new PedometerAppSettings();
		generalSettings = new PedometerGeneralSettings();
	}
	
	@Override
	public PedometerGeneralSettings getGeneralSettings() {
		return (PedometerGeneralSettings) super.getGeneralSettings();
	}
	
	@Override
	public PedometerAppSettings getAppSettings() {
		return (PedometerAppSettings) appSettings;
	}
	
	public StepFrequencyZoneSettingsViewModel getStepFrequencyZoneSettings() {
		// Returns null until createStepFrequencyZoneSettings has run.
		return stepFrequencyZoneSettings;
	}
	
	public void createStepFrequencyZoneSettings(Context context) {
		// Creates the zone settings only once; later calls keep the first instance and ignore
		// their context.
		if (stepFrequencyZoneSettings==null) {
			stepFrequencyZoneSettings = new StepFrequencyZoneSettingsViewModel(context);
		}
	}
}
