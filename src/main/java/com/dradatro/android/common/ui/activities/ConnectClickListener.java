/*
 * When a user is logged in, a tap disables the partner row and then starts the MyFitnessPal
 * connect on the activity; when nobody is logged in, the tap does nothing.
 */
package com.dradatro.android.common.ui.activities;

import android.view.View;

import com.dradatro.android.common.viewmodel.ViewModel;

/** A tap on the partner row connects a logged-in user to MyFitnessPal. */
class ConnectClickListener implements View.OnClickListener {

    private final PartnerSettingsActivity activity;

    ConnectClickListener(PartnerSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
            activity.connectLayout.setEnabled(false);
            activity.connectToMyFitnessPal();
        }
    }
}
