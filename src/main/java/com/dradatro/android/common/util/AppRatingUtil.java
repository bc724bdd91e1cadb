/*
 * Records the outcome of an app rating prompt in tracking and in the general settings. Both
 * outcomes switch further prompts off.
 */
package com.dradatro.android.common.util;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.flurry.TrackingReporters;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.Date;

public abstract class AppRatingUtil {
	public static void onRated(int source) {
		TrackingReporters.getReporter().setCustomValue("Rate", source);

		GeneralSettings gs = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
		// Stores the rating time in epoch milliseconds and, below, the version code that was
		// rated.
		gs.appRatingTimestamp.set(new Date().getTime());
        gs.appRatingEnabled.set(false);
		gs.appRatingRatedVersionCode.set(ApplicationStatus.getInstance().getVersionInfo().versionCode);
	}

	public static void onDenied(int source) {
        // Unlike onRated, this stores no timestamp or version code and only disables prompts.
        TrackingReporters.getReporter().setCustomValue("Denied", source);

		GeneralSettings gs = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
		gs.appRatingEnabled.set(false);
	}
}
