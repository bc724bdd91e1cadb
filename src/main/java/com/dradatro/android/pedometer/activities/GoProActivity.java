/*
 * Hosts the upgrade fragment in the shared fragment host activity and reports the go_pro screen
 * view on each creation, including recreation after a configuration change.
 */
package com.dradatro.android.pedometer.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradatro.android.pedometer.activities.base.FragmentHostActivity;
import com.dradatro.android.pedometer.fragments.UpgradeFragment;
import com.dradatro.android.pedometer.helper.ReporterProvider;

public class GoProActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return UpgradeFragment.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReporterProvider.getReporter().trackScreen(this, "go_pro");
    }
}
