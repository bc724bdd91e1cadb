/*
 * Supplies the pedometer's start-up choices to the shared start flow: which login and main
 * activity classes to launch, given by class name, three registration benefit slides, and a single
 * extra feature screen class. The registration-additions decision reads the current user settings
 * from the shared view model singleton, so it reflects whatever height and weight flags are set at
 * the moment it is called. Whats-new items and tutorial steps come back as null, not as empty
 * lists.
 */
package com.dradatro.android.pedometer;

import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.model.IntPair;
import com.dradatro.android.common.model.TabInfo;
import com.dradatro.android.common.ui.fragments.RegistrationAdditionsFragment;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.activities.PedometerLoginActivity;
import com.dradatro.android.pedometer.pro.R;

import java.util.ArrayList;

public class PedometerAppStartConfiguration implements AppStartConfiguration {

    @Override
    public String getLoginActivityClassName() {
        return PedometerLoginActivity.class.getName();
    }

    @Override
    public String getMainActivityClassName() {
        return MainActivity.class.getName();
    }

    @Override
    public ArrayList<IntPair> getRegistrationBenefits() {
        // Each IntPair holds a drawable id first and a string id second, and the list keeps the
        // order in which the three pairs are added.
        ArrayList<IntPair> slides = new ArrayList<IntPair>();
        slides.add(new IntPair(R.drawable.img_benefits1, R.string.registration_benefit_dradatro_1));
        slides.add(new IntPair(R.drawable.img_benefits2, R.string.registration_benefit_dradatro_5));
        slides.add(new IntPair(R.drawable.img_benefits3, R.string.registration_benefit_dradatro_7));

        return slides;
    }

    @Override
    public ArrayList<WhatsNewViewModel> getWhatsNewItems() {
        return null;
    }

    @Override
    public ArrayList<TabInfo> getTutorialSteps() {
        return null;
    }

    @Override
    public boolean shouldShowRegistrationAdditions() {
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // True when either height or weight is still the default value, so a user who has set only
        // one of the two still gets the additions screen.
        return user.isDefaultHeight.get() || user.isDefaultWeight.get();
    }

    @Override
    public ArrayList<String> getFeatureNames() {
        ArrayList<String> featureNames = new ArrayList<String>();
        featureNames.add(RegistrationAdditionsFragment.class.getName());
        return featureNames;
    }

}
