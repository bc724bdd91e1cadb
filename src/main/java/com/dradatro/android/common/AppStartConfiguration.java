package com.dradatro.android.common;

import com.dradatro.android.common.model.IntPair;
import com.dradatro.android.common.model.TabInfo;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import java.util.ArrayList;

/**
 * What an app shows around login and first start (pedometer: PedometerAppStartConfiguration).
 */
public interface AppStartConfiguration {
    /** Class name of the login activity. */
    String getLoginActivityClassName();

    /** Class name of the main activity. */
    String getMainActivityClassName();

    /** Registration benefit slides: drawable id, string id. */
    ArrayList<IntPair> getRegistrationBenefits();

    ArrayList<WhatsNewViewModel> getWhatsNewItems();

    ArrayList<TabInfo> getTutorialSteps();

    /** Whether the registration additions are shown after login. */
    boolean shouldShowRegistrationAdditions();

    /** Fragment class names of the registration additions. */
    ArrayList<String> getFeatureNames();
}
