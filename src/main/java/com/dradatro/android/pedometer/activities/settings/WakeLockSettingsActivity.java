/*
 * Inflates its layout and binds it straight to the general settings from the PedometerViewModel
 * singleton, so the controls read and write those settings without code here. Apart from that, the
 * activity only adds an up arrow that closes the screen.
 */
package com.dradatro.android.pedometer.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.dradatro.android.pedometer.activities.base.BaseActivity;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import gueei.binding.Binder;

/**
 * "Keep screen on" and screen lock settings of a running session, bound to the general settings.
 */
public class WakeLockSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = Binder.inflateView(this, R.layout.activity_wake_lock_settings, null, false);
        view = Binder.bindView(this, view, PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings());
        initContentView(view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity and returns true, so no further handling takes place.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
