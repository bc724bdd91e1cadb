/*
 * Reuses the common login screen and only answers whether screenshot mode is on, reading it from
 * the project configuration held by ApplicationStatus.
 */
package com.dradatro.android.pedometer.activities;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.BaseLoginActivity;

/**
 * The pedometer's login screen.
 */
public class PedometerLoginActivity extends BaseLoginActivity {

    @Override
    protected boolean isScreenshotMode() {
        return ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode();
    }
}
