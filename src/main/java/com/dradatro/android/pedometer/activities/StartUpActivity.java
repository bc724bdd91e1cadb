/*
 * Entry activity that sets startedFromMFP in the app settings when launched through a URI with
 * either of the two listed schemes, then always opens PedometerLoginActivity and finishes itself
 * so it is not left in the back stack.
 */
package com.dradatro.android.pedometer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dradatro.android.pedometer.activities.base.BaseActivity;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

public class StartUpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            String scheme = data.getScheme();
            if ("mfp-dradatro-com.dradatro.android.pedometer.lite".equals(scheme)
                    || "mfp-dradatro-com.dradatro.android.pedometer.pro".equals(scheme)) {
                PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().startedFromMFP
                        .set(true);
            }
        }

        Intent i = new Intent(this, PedometerLoginActivity.class);
        startActivity(i);
        finish();
    }
}
