/*
 * Fetches the reporter from the app-wide project configuration, which must be a
 * PedometerConfiguration or the cast throws ClassCastException.
 */
package com.dradatro.android.pedometer.helper;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.pedometer.PedometerConfiguration;

public class ReporterProvider {

	public static PedometerReporter getReporter() {

		return ((PedometerConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getPedometerReporter();
	}

}
