/*
 * Reads the reporter from the project configuration on each call and does not cache it.
 */
package com.dradatro.android.common.util.flurry;

import com.dradatro.android.common.ApplicationStatus;

public class TrackingReporters {

    public static TrackingReporter getReporter() {
        return ApplicationStatus.getInstance().getProjectConfiguration().getTrackingReporter();
    }
}
