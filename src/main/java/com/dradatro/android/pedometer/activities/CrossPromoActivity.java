/*
 * Hosts the cross-promotion fragment in the shared fragment host activity and reports both an
 * event and a screen view each time it is created.
 */
package com.dradatro.android.pedometer.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradatro.android.common.ui.fragments.CrossPromoFragment;
import com.dradatro.android.pedometer.activities.base.FragmentHostActivity;
import com.dradatro.android.pedometer.helper.ReporterProvider;

public class CrossPromoActivity extends FragmentHostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReporterProvider.getReporter().trackEvent(this, "cross_promo_page");
        ReporterProvider.getReporter().trackScreen(this, "cross_promo");
    }

    @Override
    protected Fragment createFragment() {
        // A new fragment is returned on each call, for the base class to host.
        return CrossPromoFragment.newInstance();
    }
}
