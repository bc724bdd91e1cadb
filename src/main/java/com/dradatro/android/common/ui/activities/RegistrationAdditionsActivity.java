/*
 * Steps through the feature pages configured for app start. Each page fragment is created by
 * reflection from its class name and placed in one tagged slot. The index of the current page
 * survives recreation through the saved state, while the fragment manager restores the page
 * itself. onDoneClicked lets a page that implements OnFinishedListener hold the flow back, then
 * shows the next page or closes after the last one.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.activities.base.BaseActivity;
import com.dradatro.android.common.ui.fragments.OnFinishedListener;

import java.util.ArrayList;

/**
 * Shows the pages named by AppStartConfiguration.getFeatureNames() one after the other. Done asks
 * the current page to check and store its input and moves on when it agrees.
 */
public class RegistrationAdditionsActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "registrationAddition";

    private ArrayList<String> featureNames;
    /**
     * Position in featureNames of the page on screen; onDoneClicked advances it before showing the
     * next page.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(null);
        featureNames = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getFeatureNames();
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
        } else {
            showFeature();
        }
        showDefaultDoneButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
    }

    private void showFeature() {
        try {
            // Each name must be a Fragment class with a public no-argument constructor; if
            // creation fails, the exception is logged and the screen closes.
            Fragment fragment = (Fragment) Class.forName(featureNames.get(index)).newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_base_fragment_content, fragment, FRAGMENT_TAG).commit();
        } catch (Exception e) {
            Log.e("RegistrationAdditions", "cannot create " + featureNames.get(index), e);
            finish();
        }
    }

    @Override
    public void onDoneClicked() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // Pages that do not implement the interface move on without any check.
        if (fragment instanceof OnFinishedListener && !((OnFinishedListener) fragment).onFinished()) {
            return;
        }
        index++;
        if (index < featureNames.size()) {
            showFeature();
        } else {
            finish();
        }
    }
}
